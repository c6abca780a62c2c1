package com.talriza.chat.camera.mv.viewmodel;

import android.media.MediaScannerConnection;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lannetro.common.create.mv.bean.MvPostHistory;
import com.lannetro.common.create.mv.service.IMvService;
import com.lannetro.common.main.service.IMainCommonService;
import com.lannetro.common.me.bean.AfVideoInfo;
import com.lannetro.common.me.bean.ProfileInfo;
import com.lannetro.common.video.CreationInfoEvent;
import com.lannetro.net.BaseObserver;
import com.lannetro.net.BaseResponse;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.data.UploadManager;

import de.greenrobot.event.EventBus;
import io.reactivex.schedulers.Schedulers;

/**
 * The MV post screen's work: the created video of the upload as the server has it (creation status
 * 1 while it is not ready), adding the saved MV to the gallery, and the MV's post history.
 */
public class MvPostViewModel extends ViewModel {
    private final MutableLiveData<AfVideoInfo> videoInfo = new MutableLiveData<>();

    public LiveData<AfVideoInfo> getVideoInfoLiveData() {
        return videoInfo;
    }

    /** Asks the server for the creation that the uploaded file (its url) was saved as; null while it can't say. */
    public void checkUploadStatus(String url) {
        String creationId = UploadManager.getInstance().getCreationId(url);
        Object service = ARouter.getInstance().build("/main/common_service").navigation();
        if (creationId == null || !(service instanceof IMainCommonService)) {
            return;
        }
        ((IMainCommonService) service).fetchProfile(creationId)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<ProfileInfo>() {
                    @Override
                    protected void onSuccess(BaseResponse<ProfileInfo> data) {
                        videoInfo.postValue(data.getData());
                    }

                    @Override
                    protected void onFail(BaseResponse<ProfileInfo> data) {
                        videoInfo.postValue(null);
                    }
                });
    }

    /** Adds the saved MV to the device's gallery. */
    public void saveLocally(String path) {
        if (path != null) {
            MediaScannerConnection.scanFile(VshowApplication.getInstance(), new String[]{path}, new String[]{"video/mp4"}, null);
        }
    }

    /**
     * The screen ends: an MV that was made and posted goes into the post history of its template,
     * and its creation to the top of the feed.
     */
    public void persistState(boolean save, String path, AfVideoInfo info) {
        if (path == null || info == null) {
            return;
        }
        MvPostHistory history = new MvPostHistory();
        history.setMvId(info.getMvId());
        history.setCreationId(info.getCreationId());
        history.setLocalPath(path);
        history.setCreateTime(System.currentTimeMillis());
        IMvService service = (IMvService) ARouter.getInstance().build("/create/mv/service").navigation();
        service.applyMvTemplate(history)
                .subscribeOn(Schedulers.io())
                .subscribe(id -> EventBus.getDefault().post(new CreationInfoEvent(history)), error -> {
                    // not recorded
                });
    }
}
