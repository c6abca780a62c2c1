/*
 * Models one downloadable status item as a serializable record that can also be shown as a list
 * item. It holds the media file's source and local paths, size, MIME type, dimensions and author
 * details. Records come from the two Companion factories: one reads a file already on disk,
 * hashing it and probing its dimensions, and the other copies URLs and sizes from an Instagram
 * ItemModel. The media kind is stored twice, as a MIME string and as a StatusMediaType code, and
 * the is* checks read these along with the numeric sourceType. Companion also hands out three
 * shared list instances.
 */
package com.lannetro.downloadstatus.simple.dao;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.lannetro.downloadstatus.simple.bean.ins.Candidate;
import com.lannetro.downloadstatus.simple.bean.ins.ItemModel;
import com.talriza.chat.common.utils.FileUtils;
import com.talriza.chat.widget.ItemType;

import core.base.common.tools.utils.DateHelper;
import core.base.common.tools.utils.MediaInfoUtils;
import core.base.common.tools.utils.MimeUtils;
import core.base.data.storage.StorageHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class StatusHistory implements Serializable, ItemType {
    /**
     * Expose with both flags false asks Gson to leave the id out of JSON in both directions, but
     * only when Gson is built to honour Expose annotations.
     */
    @Expose(serialize = false, deserialize = false)
    private Long id;

    /**
     * The file factory fills this with the FileUtils hash of the file, while the Instagram factory
     * stores the item's id string here instead.
     */
    private String md5;

    private String sourcePath;

    private String localPath;

    /**
     * Length in bytes taken from File.length() by the file factory, and left at 0 by the Instagram
     * factory.
     */
    private long fileSize;

    private String iconPath;

    /**
     * The four is* source checks compare against this code, the Instagram factory hard-codes 2,
     * and the file factory stores whatever the caller passes.
     */
    private int sourceType;

    /**
     * The MediaType annotation only lets lint check this value; the setter takes a plain int, so
     * nothing stops other values at runtime.
     */
    @StatusMediaType.MediaType
    private int mediaType;

    private String mimeType;

    private String userAvatar;

    private String userName;

    /**
     * Wall-clock milliseconds set when a factory builds the record; cTime holds the same moment as
     * DateHelper's date integer.
     */
    private long createTime;

    private int cTime;

    private String photoGroup;

    private int height;

    private int width;

    private long duration;

    private int downloadStatus;

    /**
     * The wildcard type lets a list of a subclass be stored here; getPhotoList casts it back to
     * List<StatusHistory> without copying.
     */
    private List<? extends StatusHistory> photoList;

    private String originalUrl;

    /**
     * This is a boxed Boolean that starts as false, but the setter accepts null, so
     * isPlayerDelete() can return null and unboxing it would throw.
     */
    private Boolean isPlayerDelete = false;

    public StatusHistory() {

    }

    /**
     * This is a shallow copy, so photoList is the same list object in both records and changes
     * made through one show up in the other.
     */
    public final StatusHistory cloneSelf() {
        StatusHistory history = new StatusHistory();
        history.id = this.id;
        history.md5 = this.md5;
        history.sourcePath = this.sourcePath;
        history.localPath = this.localPath;
        history.fileSize = this.fileSize;
        history.iconPath = this.iconPath;

        history.sourceType = this.sourceType;
        history.mediaType = this.mediaType;
        history.mimeType = this.mimeType;
        history.userAvatar = this.userAvatar;
        history.userName = this.userName;
        history.createTime = this.createTime;
        history.cTime = this.cTime;
        history.photoGroup = this.photoGroup;

        history.height = this.height;
        history.width = this.width;
        history.duration = this.duration;
        history.downloadStatus = this.downloadStatus;

        history.photoList = this.photoList;

        return history;
    }

    public final int getCTime() {
        return cTime;
    }

    public final long getCreateTime() {
        return createTime;
    }

    public final int getDownloadStatus() {
        return downloadStatus;
    }

    public final long getDuration() {
        return duration;
    }

    public final long getFileSize() {
        return fileSize;
    }

    public final int getHeight() {
        return height;
    }

    public final String getIconPath() {
        return iconPath;
    }

    public final Long getId() {
        return id;
    }

    public final String getLocalPath() {
        return localPath;
    }

    public final String getMd5() {
        return md5;
    }

    /**
     * @see StatusMediaType#STATUS_TYPE_PHOTO 图片
     * @see StatusMediaType#STATUS_TYPE_GIF gif
     * @see StatusMediaType#STATUS_TYPE_VIDEO 视频
     */
    public final int getMediaType() {
        return mediaType;
    }

    public final String getMimeType() {
        return mimeType;
    }

    public final String getOriginalUrl() {
        return originalUrl;
    }

    public final String getPhotoGroup() {
        return photoGroup;
    }

    public final List<StatusHistory> getPhotoList() {
        return (List<StatusHistory>) photoList;
    }

    public final String getSourcePath() {
        return sourcePath;
    }

    /**
     * 1 Whatsapp，2 Instagram，3 Facebook，4 Twitter
     */
    public final int getSourceType() {
        return sourceType;
    }

    public final String getUserAvatar() {
        return userAvatar;
    }

    public final String getUserName() {
        return userName;
    }

    public final int getWidth() {
        return width;
    }

    public final boolean isFacebook() {
        return sourceType == 3;
    }

    public final boolean isGif() {
        // Matches any MIME string ending in gif, so "image/gif" is both a GIF and an image under
        // isImage.
        return mimeType != null && mimeType.endsWith("gif");
    }

    public final boolean isImage() {
        return mimeType != null && mimeType.startsWith("image");
    }

    public final boolean isInstagram() {
        return sourceType == 2;
    }

    public final Boolean isPlayerDelete() {
        return isPlayerDelete;
    }

    public final boolean isTwitter() {
        return sourceType == 4;
    }

    public final boolean isVideo() {
        // The MIME prefix decides when mimeType is set. When it is null or empty, the stored
        // mediaType is used instead: with mimeType null and mediaType 3 the result is true.
        return mimeType == null || mimeType.isEmpty() ? mediaType == StatusMediaType.STATUS_TYPE_VIDEO : mimeType.startsWith("video");
    }

    public final boolean isWhatsapp() {
        return sourceType == 1;
    }

    public final void setCTime(int cTime) {
        this.cTime = cTime;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public final void setId(Long id) {
        this.id = id;
    }

    public final void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public final void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * @see StatusMediaType#STATUS_TYPE_PHOTO 图片
     * @see StatusMediaType#STATUS_TYPE_GIF gif
     * @see StatusMediaType#STATUS_TYPE_VIDEO 视频
     */
    public final void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public final void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public final void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public final void setPhotoGroup(String photoGroup) {
        this.photoGroup = photoGroup;
    }

    public final void setPhotoList(List<? extends StatusHistory> photoList) {
        this.photoList = photoList;
    }

    public final void setPlayerDelete(Boolean playerDelete) {
        isPlayerDelete = playerDelete;
    }

    public final void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    /**
     * 1 Whatsapp，2 Instagram，3 Facebook，4 Twitter
     */
    public final void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public final void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // The text is built only from field values, for logging, and nothing parses it back.
        return "StatusHistory(id=" + this.id + ", md5=" + this.md5 + ", sourcePath=" + this.sourcePath + ", localPath=" + this.localPath + ", fileSize=" + this.fileSize + ", iconPath=" + this.iconPath + ", sourceType=" + this.sourceType + ", mediaType=" + this.mediaType + ", userAvatar=" + this.userAvatar + ", userName=" + this.userName + ", createTime=" + this.createTime + ", cTime=" + this.cTime + ", photoGroup=" + this.photoGroup + ", height=" + this.height + ", width=" + this.width + ", downloadStatus=" + this.downloadStatus + ", photoList=" + this.photoList + ')';
    }

    public static final Companion Companion = new Companion();

    /**
     * Each getter returns this one shared mutable instance, so anything added to it is seen by
     * every caller.
     */
    private static final List<StatusHistory> Empty = new ArrayList<>();

    private static final List<StatusHistory> NeedLogin = new ArrayList<>();

    private static final List<StatusHistory> FBNeedLogin = new ArrayList<>();

    /**
     * Returns the same fixed view-type code for every record, whatever its media kind.
     */
    public int getItemType() {
        return 2;
    }

    public static final class Companion {
        private Companion() {
        }

        public final long buildId(String fileFullPath) {
            // The hash is widened to long before abs. Because of this, Integer.MIN_VALUE
            // (-2147483648) becomes 2147483648 instead of staying negative, as int abs would leave
            // it.
            return Math.abs((long) fileFullPath.hashCode());
        }

        public final StatusHistory createByFilePath(String fileFullPath, int sourceType) {
            // Passes null as the MIME type, so the three-argument overload falls back to deriving
            // it from the path.
            return createByFilePath(fileFullPath, sourceType, null);
        }

        public final StatusHistory createByFilePath(String fileFullPath, int sourceType, String mimeType) {
            StatusHistory history = new StatusHistory();
            File file = new File(fileFullPath);
            String md5 = FileUtils.computeMd5(fileFullPath);
            String name = file.getName();
            history.setId(buildId(fileFullPath));
            history.setMd5(md5);
            history.setSourcePath(fileFullPath);
            history.setFileSize(file.length());
            history.setSourceType(sourceType);
            StatusMediaType.Companion companion = StatusMediaType.Companion;
            // The media code comes from the file name even when the caller supplies a mimeType, so
            // the two fields can come from different sources.
            history.setMediaType(companion.fromFileName(name));
            // A null or empty mimeType argument is replaced by the one MimeUtils derives from the
            // full path.
            if (mimeType == null || mimeType.length() == 0) {
                mimeType = MimeUtils.getMimeType(fileFullPath);
            }
            history.setMimeType(mimeType);
            history.setCreateTime(System.currentTimeMillis());
            history.setCTime(DateHelper.INSTANCE.getDateInt());
            history.setDownloadStatus(0);
            history.setLocalPath(StorageHelper.INSTANCE.buildPath(1, name));
            // Only image or video MIME types trigger a probe. Width comes from index 0 and height
            // from index 1, and for video the duration comes from index 2. For any other type,
            // width, height and duration stay 0.
            if (history.isImage()) {
                int[] size = MediaInfoUtils.getImageSize(fileFullPath);
                history.setWidth(size[0]);
                history.setHeight(size[1]);
            } else if (history.isVideo()) {
                long[] info = MediaInfoUtils.getVideoInfo(fileFullPath);
                history.setWidth((int) info[0]);
                history.setHeight((int) info[1]);
                history.setDuration(info[2]);
            }

            return history;
        }

        /**
         * 根据Instagram条目创建记录
         */
        public final StatusHistory createByInstagram(ItemModel item) {
            StatusHistory history = new StatusHistory();
            // The item's pk becomes the numeric id, and its string id goes into the md5 field.
            history.setId(item.getPk());
            history.setMd5(item.getId());
            // The first candidate gives the thumbnail URL and the dimensions; an empty candidate
            // list makes get(0) throw.
            Candidate candidatesModel = item.getImage_versions2().getCandidates().get(0);
            history.setIconPath(candidatesModel.getUrl());
            history.setWidth(candidatesModel.getWidth());
            history.setHeight(candidatesModel.getHeight());
            // Video items take the first video version's URL; other items reuse the candidate
            // image URL as the file to fetch.
            String url = item.isVideo() ? item.getVideo_versions().get(0).getUrl() : candidatesModel.getUrl();
            history.setOriginalUrl(url);
            history.setSourcePath(url);
            history.setSourceType(2);
            history.setCTime(DateHelper.INSTANCE.getDateInt());
            // The MIME type is inferred from the URL's extension, and it then drives both the
            // local file name and the media code.
            String extension = MimeUtils.getExtension(url);
            String mimeType = MimeUtils.getMimeTypeByExtension(extension);
            history.setLocalPath(StorageHelper.INSTANCE.buildPath(2, StorageHelper.INSTANCE.buildFileName(2, url, mimeType)));
            history.setMimeType(mimeType);
            StatusMediaType.Companion companion = StatusMediaType.Companion;
            history.setMediaType(companion.fromMimeType(mimeType));
            history.setCreateTime(System.currentTimeMillis());

            history.setDownloadStatus(0);
            // Duration is set only for video, scaled by 1000: a video_duration of 12.5 gives
            // 12500.
            if (history.getMediaType() == StatusMediaType.STATUS_TYPE_VIDEO) {
                history.setDuration((long) (item.getVideo_duration() * 1000F));
            }

            // getUser() must be non-null here, or reading the avatar throws.
            history.setUserAvatar(item.getUser().getProfile_pic_url());

            history.setUserName(item.getUser().getFull_name());

            return history;
        }

        public final List<StatusHistory> getEmpty() {
            return Empty;
        }

        public final List<StatusHistory> getFBNeedLogin() {
            return FBNeedLogin;
        }

        public final List<StatusHistory> getNeedLogin() {
            return NeedLogin;
        }
    }
}
