package com.talriza.chat.camera.mv.viewmodel;

import android.content.Context;
import android.media.MediaScannerConnection;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lannetro.common.me.bean.AfVideoInfo;
import com.talriza.chat.VshowApplication;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The MV post screen's work: whether the uploaded MV is ready on the server (creation status 1
 * while it is not), adding the saved MV to the gallery, and the screen's last state.
 */
public class MvPostViewModel extends ViewModel {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private final MutableLiveData<AfVideoInfo> videoInfo = new MutableLiveData<>();

    public LiveData<AfVideoInfo> getVideoInfoLiveData() {
        return videoInfo;
    }

    /** Asks the server for the uploaded video: ready (status 2) once it serves it, else 1. */
    public void checkUploadStatus(String url) {
        if (url == null) {
            return;
        }
        WORKER.execute(() -> {
            AfVideoInfo info = new AfVideoInfo();
            info.setUrl(url);
            int status = 1;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("HEAD");
                status = connection.getResponseCode() == 200 ? 2 : 1;
                connection.disconnect();
            } catch (Exception ignored) {
                // not reachable yet: still processing
            }
            info.setCreationStatus(status);
            videoInfo.postValue(info);
        });
    }

    /** Adds the saved MV to the device's gallery. */
    public void saveLocally(String path) {
        if (path != null) {
            MediaScannerConnection.scanFile(VshowApplication.getInstance(), new String[]{path}, new String[]{"video/mp4"}, null);
        }
    }

    /** Remembers how the screen ended: saved or not, where, and the creation's url. */
    public void persistState(boolean save, String path, AfVideoInfo info) {
        VshowApplication.getInstance().getSharedPreferences("mv_post", Context.MODE_PRIVATE).edit()
                .putBoolean("save", save)
                .putString("path", path)
                .putString("url", info == null ? null : info.getUrl())
                .apply();
    }
}
