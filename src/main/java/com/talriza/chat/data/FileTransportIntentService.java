/*
 * Drives a resumable, segment-by-segment upload of every file in an AfUploadVideoInfo, then saves
 * the video record on the server. An intent either starts uploading at uploadNextFile or first
 * asks the server at checkVideoUploadStatus whether the video already exists. After that, each
 * step is started from a UseOkHttp callback: a 201 reply resumes from the byte count in the Range
 * header, a 200 reply with code 0 finishes the file and moves to the next one, and saveVideo runs
 * once no file is left. UploadRecordManager keeps per-file progress between attempts, and
 * UploadManager gets progress and the final outcome. The retry, check and recheck flags let most
 * failing steps run once more before they are reported.
 */
package com.talriza.chat.data;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lannetro.common.video.AfPhotoInfo;
import com.lannetro.common.video.AfUploadVideoInfo;
import com.lannetro.lite.R;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.common.log.Logger2;
import com.talriza.chat.common.json.JsonUtils;
import com.talriza.chat.common.utils.NetworkUtils;
import com.talriza.chat.common.utils.ScreenUtils;
import com.talriza.chat.common.util.ToastUtils;
import com.talriza.chat.data.bean.UploadFileBean;
import com.talriza.chat.data.bean.UploadPhotoResultBean;
import com.talriza.chat.message.UploadRecordManager;
import com.talriza.chat.net.HttpUtils;
import com.talriza.chat.net.UseOkHttp;
import com.talriza.chat.net.response.FileUploadStatus;
import com.talriza.chat.net.response.SaveVideoResponse;
import com.talriza.chat.net.response.VideoUploadStatus;

import network.core.upload.UploadCallback;
import network.core.error.RequestError;
import network.core.callback.ErrorCallback;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Response;

/**
 * onHandleIntent runs on the IntentService worker thread, one intent at a time; the later steps of
 * an upload are chained through network callbacks instead of returning to it.
 */
public class FileTransportIntentService extends IntentService {
    private static final String TAG = FileTransportIntentService.class.getSimpleName();

    private static final Pattern LENGTH_PATTERN = Pattern.compile("(?<=0-)(\\d+)(?=/)");
    private static final Pattern CONTENT_RANGE_PATTERN = Pattern.compile("^\\d+-(\\d+)/(\\d+)");

    /**
     * One client per service instance, used for segment uploads, status checks and the final save
     * call.
     */
    private UseOkHttp uploadClient = new UseOkHttp();

    public FileTransportIntentService() {
        super("FileTransportIntentService");
    }

    /**
     * Both start helpers put the upload info under the same extra key and differ only in the
     * action. startService can throw, for example when background starts are restricted; the
     * exception is only logged, so in that case no upload runs and the caller is not told.
     */
    static void startUploadService(Context context, AfUploadVideoInfo extra) {
        Intent intent = new Intent(context, FileTransportIntentService.class);
        intent.setAction("com.talriza.chat.ui.action.upload.video");
        intent.putExtra("com.talriza.chat.ui.extra.video.info", extra);
        try {
            context.startService(intent);
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    static void startCheckService(Context context, AfUploadVideoInfo extra) {
        Intent intent = new Intent(context, FileTransportIntentService.class);
        intent.setAction("com.talriza.chat.ui.action.check.video");
        intent.putExtra("com.talriza.chat.ui.extra.video.info", extra);
        try {
            context.startService(intent);
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        Serializable serializableExtra = intent.getSerializableExtra("com.talriza.chat.ui.extra.video.info");
        if ("com.talriza.chat.ui.action.upload.video".equals(action)) {
            if (serializableExtra instanceof AfUploadVideoInfo) {
                AfUploadVideoInfo extra = (AfUploadVideoInfo) serializableExtra;
                // A video with no music id gets the localized original-sound title before upload,
                // so the saved record always carries a title.
                if (TextUtils.isEmpty(extra.music_id)) {
                    extra.music_title = getString(R.string.original_sound);
                }
                uploadNextFile(extra, true);
            }
        } else if ("com.talriza.chat.ui.action.check.video".equals(action)) {
            if (serializableExtra instanceof AfUploadVideoInfo) {
                checkVideoUploadStatus((AfUploadVideoInfo) serializableExtra, true);
            }
        }
    }

    /**
     * Uploads one segment of fileInfo starting at its current byte offset. A segment's reply feeds
     * handleSegmentResponse or handleRangeResponse, which call back into this method until the
     * file is done. With retry true, one failed segment is retried with retry false, and a second
     * failure is reported to UploadManager.
     */
    public void uploadFile(@NonNull final AfUploadVideoInfo info, @NonNull final AfUploadVideoInfo.FileUploadInfo fileInfo, final boolean retry) {
        if (checkNetworkUnavailable(info)) {
            return;
        }
        String sessionId = fileInfo.getSessionId();
        // A new session starts whenever no bytes are recorded, even if an old session id exists.
        // For example, md5 "abc" and upload id 42 give "abc-42"; resetUploadFile changes the
        // upload id, so a restarted file always gets a fresh session.
        if (TextUtils.isEmpty(sessionId) || fileInfo.getUploadBytes() == 0) {
            sessionId = fileInfo.getMd5() + "-" + info.getUploadId();
            fileInfo.setSessionId(sessionId);
            fileInfo.resetUploadElapsedTimes(true);
        } else {
            fileInfo.resetUploadElapsedTimes(false);
        }

        Logger2.debug(TAG, sessionId + " start from " + fileInfo.getUploadBytes() + " upload " + fileInfo.getFileName());
        long serverUploadBytes = UploadRecordManager.INSTANCE.getUploadedBytes(info, fileInfo);
        // If the stored record is ahead of the in-memory offset by more than one byte, the offset
        // jumps forward and the method starts over. Example: record 262144 and local 131072 give
        // local 262144; on the second pass the difference is 0, so the recursion stops.
        if (serverUploadBytes > 0 && (serverUploadBytes - fileInfo.getUploadBytes()) > 1) {
            fileInfo.setUploadBytes(serverUploadBytes);
            UploadManager.getInstance().updateProgress(info.getFileUploadProcess(), info);
            uploadFile(info, fileInfo, true);
            return;
        }
        File file = new File(fileInfo.getPath());
        // A missing file is reported at once with code -99, since retry is forced to false here.
        if (!file.exists()) {
            fileInfo.addUploadElapsedTimes();
            handleSegmentError(-99, "文件不存在", info, fileInfo, false);
            return;
        }
        // When at most one byte is left by the record, no segment is sent; the server is asked by
        // md5 whether the file is complete.
        if (file.length() - serverUploadBytes <= 1) {
            checkFileUploadStatus(info, fileInfo, false, false);
            return;
        }
        recordFileUpload(info, fileInfo);
        uploadClient.uploadFileSegment(fileInfo, sessionId, new UploadCallback() {
            @Override
            public void onError(RequestError error) {
                fileInfo.addUploadElapsedTimes();
                handleSegmentError(error.getErrorCode(), error.getErrorMessage(), info, fileInfo, retry);
            }

            @Override
            public void onResponse(Response response) {
                fileInfo.addUploadElapsedTimes();
                int code = -1;
                // A null response keeps code -1 and falls to the error branch, so it is retried or
                // reported like any other failure.
                if (response != null) {
                    code = response.code();
                }
                switch (code) {
                    case 200:
                        handleSegmentResponse(response, fileInfo, info);
                        break;
                    case 201:
                        // The 201 body is read only for logging. Reading it with string() also
                        // closes it, while the byte count comes from the Range header.
                        readResponseBody(response);
                        handleRangeResponse(response, fileInfo, info);
                        break;
                    default:
                        handleSegmentError(code, readResponseBody(response), info, fileInfo, retry);
                        break;
                }
            }
        });
    }

    /**
     * Returns "EmptyResponse" when there is no response or body, or when reading fails. The body
     * can be read only once, so each response passes through here a single time.
     */
    private String readResponseBody(Response response) {
        String result = "EmptyResponse";
        try {
            if (response != null && response.body() != null) {
                result = response.body().string();
                HttpUtils.getInstance().debug(response, result);
                Logger2.debug(TAG, "segment response:" + result + ", header range " + response.header("range"));
            }
        } catch (IOException | IllegalStateException ignore) {
        }
        return result;
    }

    /**
     * Sums the byte spans listed in the Range header, taking element 0 from ScreenUtils.parseRange
     * as start and element 1 as end. In a comma list, a span counts only when start < end and end
     * > 0. A missing header gives 0.
     */
    private long parseUploadedBytes(Response response) {
        long uploadBytes = 0;
        String range = response.header("range");
        //0-131071,131072-262143,262144-393215,393216-524287
        if (range != null) {
            if (range.contains(",")) {
                String[] ranges = range.split(",");
                for (String s : ranges) {
                    long[] longs = ScreenUtils.parseRange(s);
                    long start = longs[0];
                    long end = longs[1];
                    if (start < end) {
                        if (end > 0) {
                            uploadBytes += end - start;
                        }
                    }
                }
            } else {
                // A single span is not checked, so it can give zero or a negative count;
                // handleRangeResponse treats both as no progress.
                long[] longs = ScreenUtils.parseRange(range);
                uploadBytes = longs[1] - longs[0];
            }
        }
        Logger2.debug(TAG, "header range " + response.header("range") + ", uploadBytes " + uploadBytes);
        return uploadBytes;
    }

    private void resetUploadState(final AfUploadVideoInfo info, final AfUploadVideoInfo.FileUploadInfo fileInfo) {
        UploadRecordManager.INSTANCE.clearRecord(info, fileInfo);
    }

    private void recordFileUpload(AfUploadVideoInfo info, AfUploadVideoInfo.FileUploadInfo fileInfo) {
        UploadRecordManager.INSTANCE.startRecord(info, fileInfo);
    }

    private void updateUploadProgress(final AfUploadVideoInfo info, final AfUploadVideoInfo.FileUploadInfo fileInfo, long uploadBytes) {
        UploadRecordManager.INSTANCE.saveProgress(info, fileInfo, uploadBytes);
    }

    /**
     * Asks the server by md5 whether this file already exists, and passes the result to
     * onCheckFileResult. With recheck true, a failing check is tried once more with recheck false
     * before onCheckFileFailed is reported.
     */
    public void checkFileUploadStatus(final AfUploadVideoInfo info, final AfUploadVideoInfo.FileUploadInfo fileInfo, boolean retry, boolean recheck) {
        if (checkNetworkUnavailable(info)) {
            return;
        }
        uploadClient.checkFileUpload(fileInfo.getMd5(), status -> onCheckFileResult(info, fileInfo, retry, status), new ErrorCallback() {

            @Override
            public void onError(int code, String msg) {
                if (checkNetworkUnavailable(info)) {
                    return;
                }
                // Code 110003 shows the message and calls onLoginInvalid, and it reports nothing
                // to UploadManager, so the upload stops here.
                if (code == 110003) {
                    showErrorMessage(msg);
                    return;
                }
                if (recheck) {
                    checkFileUploadStatus(info, fileInfo, retry, false);
                    return;
                }
                UploadManager.getInstance().onCheckFileFailed(code, msg, info);
            }

            @Override
            public boolean onFailedResponse(Response response) {
                // A null response returns false and triggers neither a recheck nor a report here;
                // every other failed response returns true after one of them.
                if (response == null) {
                    return false;
                }
                int code = response.code();
                String msg = response.message();
                if (checkNetworkUnavailable(info)) {
                    return true;
                }
                if (recheck) {
                    checkFileUploadStatus(info, fileInfo, retry, false);
                } else {
                    UploadManager.getInstance().onCheckFileFailed(code, msg, info);
                }
                return true;
            }
        });
    }

    /**
     * Restarts a file from byte 0 unless isWearOut(3) is true. In that case the retry counter is
     * reset and the upload is reported as an error with "resetUploadLimit_" and the reason.
     */
    private void resetUploadFile(final AfUploadVideoInfo info, final AfUploadVideoInfo.FileUploadInfo fileInfo,
                                 String reason) {
        if (fileInfo.isWearOut(3)) {
            fileInfo.resetRetryTimes();
            UploadManager.getInstance().onUploadError("resetUploadLimit_" + reason, info);
        } else {
            Logger2.info(TAG, "reset upload file" + fileInfo.getPath() + " for " + reason);
            fileInfo.setUploadBytes(0);
            // The new upload id changes the session id that uploadFile builds, and the cleared
            // session id plus zero bytes make it start a new session.
            info.updateUploadId();
            fileInfo.setSessionId(null);
            uploadNextFile(info, false);
        }
    }

    /**
     * Returns true only when no file remains and saveVideo was started; callers then call
     * onAllFilesUploaded. A file with some bytes sent and at most 524288 bytes left goes to a
     * server check first. Example: size 1000000 and 600000 sent gives 600000 + 524288 ≥ 1000000,
     * so it is checked; with 0 sent it is always uploaded. checkFile becomes recheck on the check
     * path and retry on the upload path.
     */
    public boolean uploadNextFile(@NonNull final AfUploadVideoInfo info, boolean checkFile) {
        AfUploadVideoInfo.FileUploadInfo nextFile = info.getNextUploadFile();
        if (nextFile == null) {
            saveVideo(info, true);
            return true;
        } else if (nextFile.getUploadBytes() > 0 && (nextFile.getUploadBytes() + 524288L >= nextFile.getFileSize())) {
            // close enough to the end: ask the server whether the file is already complete
            checkFileUploadStatus(info, nextFile, false, checkFile);
            return false;
        } else {
            Logger2.debug(TAG, "upload " + nextFile.getPath() + " md5=" + nextFile.getMd5() + ", name=" + nextFile.getFileName());
            uploadFile(info, nextFile, checkFile);
            return false;
        }
    }

    /**
     * Asks the server by upload id whether the whole video is already saved. If it is, the video
     * is reported as uploaded; if not, the upload continues from the next unfinished file.
     */
    public void checkVideoUploadStatus(@NonNull final AfUploadVideoInfo info, final boolean check) {
        if (checkNetworkUnavailable(info)) {
            return;
        }
        uploadClient.checkVideoUpload(info.getUploadId(),
                status -> onCheckVideoResult(info, status),
                (code, msg) -> onCheckVideoFailure(info, check, code, msg));
    }

    /**
     * Runs before every network step. When no network is found, it flags UploadManager and reports
     * failure -99, and the caller returns. Below API 21 it always returns false, so the check is
     * skipped.
     */
    private boolean checkNetworkUnavailable(AfUploadVideoInfo info) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!NetworkUtils.isNetworkAvailable(getBaseContext(), 0L)) {
                UploadManager.getInstance().setNetworkUnavailable(true);
                UploadManager.getInstance().onFileUploadFailed(-99, "network no connection", info);
                return true;
            }
        }
        return false;
    }

    /**
     * check allows one more save attempt with check false when the save fails or returns no
     * creation id.
     */
    private void saveVideo(@NonNull final AfUploadVideoInfo info, final boolean check) {
        if (checkNetworkUnavailable(info)) {
            return;
        }
        // An upload that holds a "whatsappFile" entry is saved through a separate call, and on
        // success only setUploadSuccess runs, with no onVideoUploaded.
        if (info.getUploadFile("whatsappFile") != null) {
            uploadClient.saveUploadWhatsAppVideo(info,
                    response -> info.setUploadSuccess(),
                    (code, msg) -> onUploadCompleteFailure(info, check, code, msg));
            return;
        }
        uploadClient.saveUploadVideo(info,
                response -> onVideoSaved(info, check, response),
                (code, msg) -> onUploadFailure(info, check, code, msg));
    }

    /**
     * Marks the file done with its remote URL and moves on. When it was the last file,
     * uploadNextFile has already started saveVideo before onAllFilesUploaded is called.
     */
    private void onFileAlreadyUploaded(AfUploadVideoInfo info, AfUploadVideoInfo.FileUploadInfo fileInfo, String url) {
        Logger2.debug(TAG, fileInfo.getPath() + " already uploaded in " + url);
        fileInfo.setRemoteUrl(url);
        UploadManager.getInstance().updateProgress(info.getFileUploadProcess(), info);

        if (uploadNextFile(info, true)) {
            UploadManager.getInstance().onAllFilesUploaded(info);
        }
    }

    /**
     * Only a non-empty result list advances the upload. The file takes the first result's URL, and
     * each result's URL is copied to every photo entry with the same md5.
     */
    private void onPhotosAlreadyUploaded(AfUploadVideoInfo info, AfUploadVideoInfo.FileUploadInfo fileInfo, List<UploadPhotoResultBean> photoResultBeans) {
        if (photoResultBeans != null && !photoResultBeans.isEmpty()) {
            Logger2.debug(TAG, fileInfo.getPath() + " already uploaded in " + photoResultBeans);
            fileInfo.setRemoteUrl(photoResultBeans.get(0).cdnUrl);
            for (UploadPhotoResultBean bean : photoResultBeans) {
                for (AfPhotoInfo afPhotoInfo : info.getPhotoInfoList()) {
                    if (TextUtils.equals(bean.md5, afPhotoInfo.getMd5())) {
                        afPhotoInfo.setRemoteUrl(bean.cdnUrl);
                    }
                }
            }
            UploadManager.getInstance().updateProgress(info.getFileUploadProcess(), info);
            if (uploadNextFile(info, true)) {
                UploadManager.getInstance().onAllFilesUploaded(info);
            }
        }
    }

    /**
     * A non-empty creation id means the save succeeded; otherwise the save runs once more, and a
     * second empty reply is reported as -100.
     */
    private void onVideoSaved(AfUploadVideoInfo info, boolean check, SaveVideoResponse s) {
        String creationId = null;
        if (s != null) {
            creationId = s.getCreationId();
        }
        if (!TextUtils.isEmpty(creationId)) {
            UploadManager.getInstance().onVideoUploaded(creationId, info);
        } else {
            if (check) {
                saveVideo(info, false);
            } else {
                UploadManager.getInstance().onSaveVideoFailed(-100, "response error", info);
            }
        }
    }

    /**
     * With retry true, reached after a 201 reply with no usable range, a file the server does not
     * have is restarted from byte 0. With retry false, a plain segment upload is tried without a
     * further retry.
     */
    private void onCheckFileResult(AfUploadVideoInfo info, AfUploadVideoInfo.FileUploadInfo fileInfo, boolean retry,
                                   FileUploadStatus status) {
        if (status != null && status.isUploaded() && !TextUtils.isEmpty(status.getUrl())) {
            onFileAlreadyUploaded(info, fileInfo, status.getUrl());
        } else {
            if (retry) {
                resetUploadFile(info, fileInfo, "by checkFile");
            } else {
                uploadFile(info, fileInfo, false);
            }
        }
    }

    private void onCheckVideoResult(AfUploadVideoInfo info, VideoUploadStatus status) {
        if (status.isUploaded()) {
            UploadManager.getInstance().onVideoUploaded(status.getVideoId(), info);
        } else {
            uploadNextFile(info, true);
        }
    }

    /**
     * With check true the save runs once more with check false; a failure of that second attempt
     * ends here without a callback to UploadManager.
     */
    private void onUploadCompleteFailure(@NonNull AfUploadVideoInfo info, boolean check, int code, String msg) {
        info.setUploadSuccess();
        if (checkNetworkUnavailable(info)) {
            return;
        }
        if (code == 110003) {
            showErrorMessage(msg);
            return;
        }
        if (check) {
            saveVideo(info, false);
        }
    }

    /**
     * The status check runs once more with check false; a second failure goes to
     * onCheckVideoFailed.
     */
    private void onCheckVideoFailure(AfUploadVideoInfo info, boolean check, int code, String msg) {
        if (checkNetworkUnavailable(info)) {
            return;
        }
        if (code == 110003) {
            showErrorMessage(msg);
            return;
        }
        if (check) {
            checkVideoUploadStatus(info, false);
        } else {
            UploadManager.getInstance().onCheckVideoFailed(code, msg, info);
        }
    }

    /**
     * The save runs once more with check false; a second failure goes to onSaveVideoFailed with
     * the server's code and message.
     */
    private void onUploadFailure(@NonNull AfUploadVideoInfo info, boolean check, int code, String msg) {
        if (checkNetworkUnavailable(info)) {
            return;
        }
        if (code == 110003) {
            showErrorMessage(msg);
            return;
        }
        if (check) {
            saveVideo(info, false);
        } else {
            UploadManager.getInstance().onSaveVideoFailed(code, msg, info);
        }
    }

    /**
     * The toast is skipped for an empty message, but onLoginInvalid is always called.
     */
    private void showErrorMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.getInstance().show(getBaseContext(), msg);
        }
        VshowApplication.getInstance().onLoginInvalid();
    }

    /**
     * The file's record is cleared first, even when the network check then stops. retry true
     * allows one new attempt with retry false, so a repeated error is reported through
     * onFileUploadFailed.
     */
    private void handleSegmentError(int code, String msg, AfUploadVideoInfo info, AfUploadVideoInfo.FileUploadInfo fileInfo, boolean retry) {
        resetUploadState(info, fileInfo);
        if (checkNetworkUnavailable(info)) {
            return;
        }
        if (retry) {
            uploadFile(info, fileInfo, false);
        } else {
            UploadManager.getInstance().onFileUploadFailed(code, msg, info);
        }
    }

    /**
     * Handles a 200 reply. creationType 1 parses data as a list of photo results; any other type
     * parses it as a URL string. Codes 220010 and 220012 restart the file, code 0 completes it,
     * and any other code or an unparsable body clears the record and reports an upload error.
     */
    private void handleSegmentResponse(Response response, AfUploadVideoInfo.FileUploadInfo fileInfo, final AfUploadVideoInfo info) {
        String dataStr = readResponseBody(response);
        UploadFileBean uploadFileBean;
        if (info.creationType == 1) {
            Type type = new TypeToken<UploadFileBean<List<UploadPhotoResultBean>>>() {
            }.getType();
            uploadFileBean = JsonUtils.fromJson(dataStr, type);
        } else {
            Type type = new TypeToken<UploadFileBean<String>>() {
            }.getType();
            uploadFileBean = JsonUtils.fromJson(dataStr, type);
        }

        if (uploadFileBean != null) {
            switch (uploadFileBean.getCode()) {
                case 220010:
                case 220012:
                    resetUploadFile(info, fileInfo, "reset_" + uploadFileBean.getCode());
                    break;
                case 110003:
                    showErrorMessage(uploadFileBean.getMsg());
                    break;
                case 0:
                    // Code 0 means the server holds the whole file, so the offset and record are
                    // set to the full size before moving on. If data is neither a String nor a
                    // List, nothing moves the upload forward.
                    fileInfo.setRange(response.header("range"));
                    fileInfo.setUploadBytes(fileInfo.getFileSize());
                    updateUploadProgress(info, fileInfo, fileInfo.getFileSize());
                    if (uploadFileBean.getData() instanceof String) {
                        onFileAlreadyUploaded(info, fileInfo, (String) uploadFileBean.getData());
                    } else if (uploadFileBean.getData() instanceof List) {
                        onPhotosAlreadyUploaded(info, fileInfo, (List<UploadPhotoResultBean>) uploadFileBean.getData());
                    }
                    break;
                default:
                    resetUploadState(info, fileInfo);
                    UploadManager.getInstance().onUploadError(uploadFileBean.getCode() + "_" + uploadFileBean.getMsg(), info);
                    break;
            }
        } else {
            resetUploadState(info, fileInfo);
            UploadManager.getInstance().onUploadError("Null_" + dataStr, info);
        }
    }

    /**
     * Only a positive count changes the file's offset and progress; zero or negative counts are
     * only logged.
     */
    private void applyRangeOffset(final AfUploadVideoInfo info, final AfUploadVideoInfo.FileUploadInfo fileInfo,
                             long uploadBytes) {
        Logger2.debug(TAG, "header range , uploadedTotalBytes " + uploadBytes + ", md5 " + fileInfo.getMd5());
        if (uploadBytes > 0) {
            fileInfo.setUploadBytes(uploadBytes);
            info.updateUploadFile(fileInfo);
            UploadManager.getInstance().updateProgress(info.getFileUploadProcess(), info);
        }
    }

    /**
     * Handles a 201 reply. A positive count from Range stores the range and progress, then uploads
     * again from the new offset, so 201 replies loop until a 200 arrives. A zero or negative count
     * clears the record and asks the server, which restarts the file if it is not complete.
     */
    private void handleRangeResponse(Response response, AfUploadVideoInfo.FileUploadInfo fileInfo, AfUploadVideoInfo info) {
        long uploadBytes = parseUploadedBytes(response);
        if (uploadBytes > 0) {
            fileInfo.setRange(response.header("range"));
            applyRangeOffset(info, fileInfo, uploadBytes);
            updateUploadProgress(info, fileInfo, uploadBytes);
            uploadFile(info, fileInfo, true);
        } else {
            resetUploadState(info, fileInfo);
            checkFileUploadStatus(info, fileInfo, true, true);
        }
    }
}
