/*
 * Holds one video, photo or file post as a serializable record, together with the list of files it
 * must upload and its upload state. The build methods fill that list with one entry per named
 * file, skipping files that are missing, and compute each file's size and MD5. Upload code then
 * takes entries one by one through getNextUploadFile and records progress on them, directly or
 * through updateUploadFile. The per-file byte counts feed the overall percentage, which is offset
 * by the compose share when an MV is present. The status constants track the post's lifecycle, and
 * equals matches posts by upload id or by video file and its metadata.
 */
package com.lannetro.common.video;

import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.lannetro.common.me.bean.HashTagInfo;
import com.talriza.chat.common.utils.FileUtils;
import com.talriza.chat.common.json.JsonUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@Keep
public class AfUploadVideoInfo implements Serializable {

    /**
     * Upper bound, in percent, of the compose stage: getComposePress scales compose progress into
     * 0..63, and with an MV set the upload share then fills 63..99.
     */
    private static final float COMPOSE_MAX_PROGRESS = 63F;
    public String logPathId;
    public int logPicNum = 0;
    public boolean logSaveSuccess;

    /**
     * Tracks one file of the post: its identity (name, path, size, MD5), the server's session and
     * range data, bytes sent so far, retry count and accumulated upload time.
     */
    @Keep
    public static class FileUploadInfo implements Serializable {
        String name;
        String md5;
        long fileSize;
        String path;
        String range;
        String sessionId;
        String remoteUrl;

        short retry;
        long uploadBytes = 0;

        String suffix;

        @Deprecated
        String uploadHost;

        long startUploadTs;
        long uploadElapsedMs;

        public FileUploadInfo(String name, String path, long fileSize, String md5, String suffix) {
            this.name = name;
            this.path = path;
            this.fileSize = fileSize;
            this.md5 = md5;
            this.retry = 0;
            this.suffix = suffix;
        }

        /**
         * Adds the time since the last resetUploadElapsedTimes to the total, then sets the start
         * to -1, so a second call before the next reset adds nothing; a clock reading behind the
         * start is ignored.
         */
        public void addUploadElapsedTimes() {
            if (startUploadTs > 0 && SystemClock.elapsedRealtime() >= startUploadTs) {
                uploadElapsedMs += SystemClock.elapsedRealtime() - startUploadTs;
                startUploadTs = -1L;
            }
        }

        /**
         * Marks the start of an upload attempt; pass true to also clear the total from earlier
         * attempts.
         */
        public void resetUploadElapsedTimes(boolean resetTotal) {
            startUploadTs = SystemClock.elapsedRealtime();
            if (resetTotal) uploadElapsedMs = 0L;
        }

        public long getElapsedMs() {
            return uploadElapsedMs;
        }

        /**
         * Pending means it has a local path but no remote URL yet; an entry with an empty path is
         * never pending, so it never blocks completion.
         */
        boolean isPendingUpload() {
            return TextUtils.isEmpty(remoteUrl) && !TextUtils.isEmpty(path);
        }

        public String getMd5() {
            return md5;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long size) {
            fileSize = size;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getRange() {
            return range;
        }

        public void setRange(String rg) {
            this.range = rg;
        }

        public String getRemoteUrl() {
            return remoteUrl;
        }

        /**
         * Any non-empty URL marks the file fully sent for progress purposes, because
         * getFileUploadProcess adds the missing byte back for any file with progress.
         */
        public void setRemoteUrl(String remoteUrl) {
            this.remoteUrl = remoteUrl;
            if (!TextUtils.isEmpty(remoteUrl))
                this.uploadBytes = fileSize - 1; // stays one byte below fileSize
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        boolean isUploaded() {
            return !TextUtils.isEmpty(remoteUrl) && !TextUtils.isEmpty(path);
        }

        /**
         * With max 0 every call reports worn out; otherwise each call counts one retry and reports
         * true on every max-th call, e.g. max 3 gives true on the 3rd and 6th calls.
         */
        public boolean isWearOut(int max) {
            if (max == 0) {
                return true;
            }
            retry++;
            return (retry % max) == 0;
        }

        public void resetRetryTimes() {
            retry = 0;
        }

        /**
         * Capping below the size keeps a file counted as unfinished by byte count until
         * setRemoteUrl is called.
         */
        public void setUploadBytes(long bytes) {
            // stays one byte below fileSize
            this.uploadBytes = (bytes >= fileSize) ? fileSize - 1L : bytes;
        }

        public long getUploadBytes() {
            return uploadBytes;
        }

        /**
         * Maps the fixed entry names to upload file names with an extension; for whatsappFile the
         * stored suffix is appended as given, and any other name is returned unchanged.
         */
        public String getFileName() {
            switch (this.name) {
                case "videoFile":
                    return "videoFile.mp4";
                case "coverFile":
                    return "coverFile.webp";
                case "musicFile":
                    return "musicFile.mp3";
                case "imageFile":
                    return "imageFile.zip";
                case "whatsappFile":
                    return "whatsappFile"+suffix;
                default:
                    return this.name;
            }
        }

        @Deprecated
        public String getUploadHost() {
            return uploadHost;
        }

        @Deprecated
        public void setUploadHost(String host) {
            this.uploadHost = host;
        }

        public String getSuffix() {
            return  suffix;
        }

        public void setSuffix(String s) {
            suffix=s;

        }
    }

    public String activity_title;
    public String camera_from;
    public String music_id;
    public String music_title;
    public String music_cover_url;
    public String music_url;
    public int musicClassify;
    public String music_crop;
    public String title;
    public String picFile;
    public String videoFile;
    public String tag;// video's tag

    public String choose_audio;
    public int ratioType = 0;

    public int mComposeState = 0;
    public boolean isCroping = false;
    public int mComposeCount = 0;
    public String choose_flag;
    public int width;
    public int height;

    public int origin_width;
    public int origin_height;
    public long time;
    public long ts;

    private String md5;

    public int m_start_time;
    public int m_during_time;
    public int m_music_time;

    public String recordPath;

    public boolean needSave = false;

    public int duetCameraType = 0;
    public String url_config;

    public String origin_path;

    public int orientation;

    public String userId;

    private String clientVideoUniqueId;

    private int is_uploading;
    private long upload_ts;
    private String vid;
    private int upload_progress;
    private int mVisibility;

    public int is_origin_video = 0;
    public String icon_group_id;
    public String duetVideoId;
    public int frontChartletId;

    public String postSourceType;

    public int uploadSourceType;

    public boolean m_need_crop;


    /**
     * Defaults to video; photo posts use CREATION_TYPE_PHOTO.
     */
    public int creationType = CREATION_TYPE_VIDEO;
    public static final int CREATION_TYPE_PHOTO = 1;
    public static final int CREATION_TYPE_VIDEO = 2;

    public List<AfPhotoInfo> getPhotoInfoList() {
        return photoInfoList;
    }

    public void setPhotoInfoList(List<AfPhotoInfo> photoInfoList) {
        this.photoInfoList = photoInfoList;
    }

    private List<AfPhotoInfo> photoInfoList;

    /**
     * Values stored in is_uploading; success and cancel both count as done, while going and
     * compose both count as under handling.
     */
    public static final int UPLOAD_FAILED = 0;
    public static final int UPLOAD_GOING = 1;
    public static final int UPLOAD_SUCCESS = 2;
    public static final int UPLOAD_CANCEL = 3;
    public static final int UPLOAD_COMPOSE = 4;

    private int draft_or_upload;

    public List<HashTagInfo> hashTags;

    public List<Integer> mPostChartletIdList;

    public List<Integer> mTextColorIdList;

    public int mCanvasBgId;

    public String extras;
    public String mvId;

    public String mvPath;
    public String mOriginalVideoName;

    public String pasterId;

    public List<String> mTempFilePaths;

    public List<CameraEffectTypeId> mCameraEffect;

    public String mvFromType = null; // The source of MV import

    public String lannetroId;  // 视频ID(LannetroId)

    public boolean mDisableMicPhone = false;

    /**
     * Returns the first entry whose name matches, or null when none matches or nothing has been
     * built yet.
     */
    public FileUploadInfo getUploadFile(String name) {
        if (uploadInfo == null) {
            return null;
        }
        for (FileUploadInfo info : uploadInfo) {
            if (TextUtils.equals(name, info.getName())) {
                return info;
            }
        }
        return null;
    }

    // Upload progress in percent; with an MV it starts after the compose share
    public int getFileUploadProcess() {
        // Sums sizes and sent bytes over all entries, adding one byte for each entry with progress
        // so a finished file, capped at size minus 1, counts as its full size. Example: files of
        // 1000 and 500 bytes with 999 and 0 sent give 1000 of 1500, so 66; with mvId set,
        // 1000*36/1500 + 63 gives 87.
        if (uploadInfo == null) {
            return 0;
        }

        long size = 0;
        long uploadBytes = 0;
        for (FileUploadInfo info : uploadInfo) {
            size += info.getFileSize();
            uploadBytes += info.getUploadBytes();
            if (info.getUploadBytes() > 0) {
                uploadBytes++;
            }
        }
        double val = uploadBytes * 100.0 / size;
        if (!TextUtils.isEmpty(mvId)) {
            val = uploadBytes * 36.0 / size + COMPOSE_MAX_PROGRESS;
        }
        return (int) val;
    }

    @Deprecated
    public int getStartUploadProcess() {
        // Caps the overall upload percentage at the compose bound of 63.
        return Math.min((int) COMPOSE_MAX_PROGRESS, getFileUploadProcess());
    }

    /**
     * Returns the first pending entry in list order, so in buildUploadInfo the video goes before
     * the cover and music; null entries are skipped.
     */
    public FileUploadInfo getNextUploadFile() {
        if (uploadInfo == null) {
            return null;
        }
        for (FileUploadInfo info : uploadInfo) {
            if (info != null && info.isPendingUpload()) {
                return info;
            }
        }
        return null;
    }

    /**
     * True once no entry is pending, including an empty list; false if no list has been built.
     */
    public boolean isUploadedFiles() {
        if (uploadInfo == null) {
            return false;
        }
        for (FileUploadInfo info : uploadInfo) {
            if (info != null && info.isPendingUpload()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The video is analyzed first so width, height and time are set before the post is used; any
     * file that is missing or has an empty path is silently left out.
     */
    public void buildUploadInfo() {
        mComposeState = 2;
        ts = System.currentTimeMillis();
        analyzeVideo();
        addUploadFile(getFileInfo("videoFile", videoFile));

        addUploadFile(getFileInfo("coverFile", picFile));
        if (isUploadMusicFile()) {
            addUploadFile(getFileInfo("musicFile", choose_audio));
        }
    }

    /**
     * For photo posts the file path held in videoFile is added under the imageFile name; no
     * metadata is read.
     */
    public void buildUploadPhotoInfo() {
        mComposeState = 2;
        ts = System.currentTimeMillis();
        addUploadFile(getFileInfo("imageFile", videoFile));

    }

    /**
     * The suffix is stored on the entry and later appended by getFileName.
     */
    public void buildUploadWhatsappFileInfo(String suffix) {
        mComposeState = 2;
        ts = System.currentTimeMillis();
        addUploadFile(getFileInfo("whatsappFile", videoFile,suffix));

    }


    public String getMd5() {
        return md5;
    }

    public String getMvId() {
        return mvId;
    }

    private FileUploadInfo getFileInfo(String name, String path) {
        return getFileInfo(name, path, "");
    }


    /**
     * Returns null for an empty path or a file that does not exist; otherwise reads the whole file
     * to compute its MD5, which can take time for large videos.
     */
    private FileUploadInfo getFileInfo(String name, String path, String suffix) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }
            String md5 = FileUtils.getFileMd5(file);
            return new FileUploadInfo(name, path, file.length(), md5, suffix);
        }
        return null;
    }

    /**
     * Reads dimensions and duration from the file's metadata; for rotation 90 or 270 the raw width
     * and height are swapped, so a 1920x1080 stream with rotation 90 is stored as width 1080,
     * height 1920.
     */
    public void analyzeVideo() {
        if (!TextUtils.isEmpty(videoFile)) {
            File file = new File(videoFile);
            if (file.exists()) {
                MediaMetadataRetriever retr = new MediaMetadataRetriever();
                try {
                    retr.setDataSource(videoFile);
                    int rotation = Integer.parseInt(
                            retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                    if (rotation == 90 || rotation == 270) {
                        height = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                        width = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    } else {
                        width = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                        height = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    }

                    time = Long.parseLong(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } catch (Exception e) {
                    Log.e("analyzeVideo", "get video info error");
                    e.printStackTrace();
                } finally {
                    // Release runs in finally so the retriever is freed whether or not metadata
                    // reading succeeded.
                    try {
                        retr.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    public String getVideoId() {
        return vid;
    }

    private List<FileUploadInfo> uploadInfo;

    public boolean canUploadFile() {
        return uploadInfo != null && uploadInfo.size() > 0;
    }

    /**
     * Null is ignored; an entry whose name is already present replaces the old one in the same
     * position, so building again does not create duplicates.
     */
    public void addUploadFile(FileUploadInfo info) {
        if (info == null) {
            return;
        }
        if (uploadInfo == null) {
            uploadInfo = new ArrayList<>();
        }
        for (int i = 0; i < uploadInfo.size(); i++) {
            if (TextUtils.equals(uploadInfo.get(i).name, info.name)) {
                uploadInfo.set(i, info);
                return;
            }
        }
        uploadInfo.add(info);
    }

    /**
     * Copies range and sent bytes only onto entries with the same name and the same MD5, so
     * progress recorded for a changed file is dropped; the byte count is capped again by
     * setUploadBytes.
     */
    public void updateUploadFile(FileUploadInfo info) {
        if (uploadInfo == null || info == null) {
            return;
        }
        for (FileUploadInfo f : uploadInfo) {
            if (TextUtils.equals(info.getName(), f.getName()) && TextUtils.equals(f.getMd5(), info.getMd5())) {
                f.setRange(info.getRange());
                f.setUploadBytes(info.getUploadBytes());
            }
        }
    }

    /**
     * Music is added only when music_id is empty and choose_audio names an existing file.
     */
    public boolean isUploadMusicFile() {
        if (!TextUtils.isEmpty(music_id)) {
            return false;
        }
        if (TextUtils.isEmpty(choose_audio)) {
            return false;
        }
        File f = new File(choose_audio);
        return f.exists();
    }

    /**
     * Returns null for null input and for any exception while parsing.
     */
    public static AfUploadVideoInfo parseFromJson(String json) {
        if (json != null) {
            try {
                return JsonUtils.fromJson(json, AfUploadVideoInfo.class);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    public int postSaveType = -1;

    /**
     * True only for non-square sizes with both sides positive: 720x1280 is true, 720x720 and
     * 0x1280 are false.
     */
    public boolean isRectangleVideo() {
        return width != height && width > 0 && height > 0;
    }

    /**
     * Always replaces the id, unlike setUploadId, which keeps an existing one.
     */
    public void updateUploadId() {
        clientVideoUniqueId = UUID.randomUUID().toString();
    }

    public void setUploadId() {
        if (!TextUtils.isEmpty(clientVideoUniqueId)) {
            return;
        }
        clientVideoUniqueId = UUID.randomUUID().toString();
    }

    public String getUploadId() {
        return clientVideoUniqueId;
    }

    public void setStatus(int status) {
        this.is_uploading = status;
    }

    public void setVisibility(int visibility) {
        this.mVisibility = visibility;
    }

    public int getVisibility() {
        return mVisibility;
    }

    public int getStatus() {
        return is_uploading;
    }


    public boolean isUploadFailed() {
        return is_uploading == UPLOAD_FAILED;
    }

    public final boolean isUploadDone() {
        return is_uploading == UPLOAD_SUCCESS || is_uploading == UPLOAD_CANCEL;
    }

    public final boolean isOngoing() {
        return is_uploading == UPLOAD_GOING;
    }

    /**
     * Covers both the upload stage and the compose stage.
     */
    public final boolean isUnderHandling() {
        return isOngoing() || is_uploading == UPLOAD_COMPOSE;
    }

    public void setUploadSuccess() {
        is_uploading = UPLOAD_SUCCESS;
    }

    public void setResumed() {
        is_uploading = UPLOAD_GOING;
    }

    public void setFailed() {
        is_uploading = UPLOAD_FAILED;
    }

    /**
     * Draft is 1 and formal is 0; a new object starts as formal because the field defaults to 0.
     */
    public void setAsDraft() {
        draft_or_upload = 1;
    }

    public void setFormalVideo() {
        draft_or_upload = 0;
    }

    public boolean isDraft() {
        return draft_or_upload == 1;
    }

    public void setUploadTimestamp() {
        upload_ts = System.currentTimeMillis();
    }

    public long getUploadTimestamp() {
        return upload_ts;
    }

    public void setVideoId(String id) {
        this.vid = id;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as the metadata branch of equals; time is folded from 64 to 32
        // bits.
        int result = 17;
        result = videoFile != null ? 31 * result + videoFile.hashCode() : result;
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + (int) (time ^ (time >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AfUploadVideoInfo)) {
            return false;
        }
        AfUploadVideoInfo other = (AfUploadVideoInfo) o;

        // A shared non-empty upload id is enough for equality, regardless of file or metadata.
        if (!TextUtils.isEmpty(clientVideoUniqueId) && TextUtils.equals(clientVideoUniqueId, other.clientVideoUniqueId)) {
            return true;
        }

        // Otherwise equality needs the same video path, dimensions and duration, and this object's
        // videoFile must be non-null.
        if (videoFile != null) {
            if (videoFile.equals(other.videoFile) &&
                    width == other.width && height == other.height && time == other.time) {
                return true;
            }
        }
        return false;
    }

    /**
     * Computes the MD5 of the video file on first use and caches it in md5, which setMd5 can also
     * set directly.
     */
    public String getDataLog() {
        if (TextUtils.isEmpty(md5)) {
            md5 = FileUtils.getFileMd5(new File(videoFile));
        }
        return md5;
    }

    /**
     * Returns -1 when the path is empty or the file does not exist.
     */
    public long getVideoRealSize() {
        if (!TextUtils.isEmpty(videoFile)) {
            File file = new File(videoFile);
            if (file.exists()) {
                return file.length();
            }
        }
        return -1;
    }

    public int getPostProgress() {
        return upload_progress;
    }

    /**
     * Counts only entries named videoFile, so cover and music bytes are left out.
     */
    public long getUploadBytes() {
        if (uploadInfo == null) {
            return 0L;
        }
        long bytes = 0L;
        for (FileUploadInfo info : uploadInfo) {
            if ("videoFile".equals(info.getName())) {
                bytes += info.getUploadBytes();
            }
        }
        return bytes;
    }

    /**
     * Sums the accumulated times of all entries, not counting an attempt still in progress.
     */
    public long getUploadElapseMs() {
        if (uploadInfo == null) {
            return 0L;
        }
        long elapsedMs = 0L;
        for (FileUploadInfo info : uploadInfo) {
            elapsedMs += info.getElapsedMs();
        }
        return elapsedMs;
    }

    public void setPostProgress(int progress) {
        this.upload_progress = progress;
    }

    /**
     * Entering compose also resets the stored post progress to 0.
     */
    public void setCompose() {
        is_uploading = UPLOAD_COMPOSE;
        upload_progress = 0;
    }

    public int getComposePress(int progress) {


        // Values above 100 are treated as 99: 50 gives 31, 100 gives 63, and 150 gives 62.
        return (int) ((progress > 100 ? 99 : progress) * COMPOSE_MAX_PROGRESS / 100);
    }

    /**
     * The argument is an entry name; the result is true only if that entry has both a remote URL
     * and a local path.
     */
    public boolean isVideoFileUpload(String videoFile) {
        FileUploadInfo info = getUploadFile(videoFile);
        if (info == null) return false;
        return info.isUploaded();
    }

    public String getStickerId() {
        return pasterId;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
