/*
 * Runs the publish screen's background work, hashing the video file and checking it with
 * VerifyHelper, on one static single-thread executor. Each result is posted to its LiveData for
 * the screen to observe. Because the executor is shared and single-threaded, work queued from any
 * instance runs one task at a time in call order. startUpload records the tags for offline search,
 * then hands the info to UploadManager.
 */
package com.talriza.chat.module.publish.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lannetro.common.video.AfUploadVideoInfo;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.data.UploadManager;
import com.talriza.chat.module.search.SearchViewModel;
import com.talriza.chat.module.verify.VerifyHelper;
import com.talriza.chat.net.UseOkHttp;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The publish screen's work: the video's md5, its check before posting, and handing the creation
 * to UploadManager.
 */
public class PublishViewModel extends ViewModel {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private final MutableLiveData<VerifyHelper.VerifyResult> verifyResult = new MutableLiveData<>();
    private final MutableLiveData<String> md5 = new MutableLiveData<>();

    public LiveData<VerifyHelper.VerifyResult> getVerifyResultData() {
        return verifyResult;
    }

    public LiveData<String> getMd5Data() {
        return md5;
    }

    public void computeMd5(String videoFile) {
        // postValue is needed because this runs on the worker thread, where setValue would throw.
        WORKER.execute(() -> md5.postValue(UseOkHttp.getFileMD5(new File(videoFile))));
    }

    public void verify(AfUploadVideoInfo info) {
        WORKER.execute(() -> verifyResult.postValue(VerifyHelper.verify(info)));
    }

    public void startUpload(AfUploadVideoInfo info) {
        SearchViewModel.remember(info.hashTags);
        UploadManager.getInstance().upload(VshowApplication.getInstance(), info, false);
    }
}
