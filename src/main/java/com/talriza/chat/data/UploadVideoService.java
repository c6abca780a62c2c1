package com.talriza.chat.data;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lannetro.common.main.service.IUploadVideoService;
import com.lannetro.common.video.AfUploadVideoInfo;

/**
 * "/main/upload_service": hands an upload (a retry from the feed's upload banner) to UploadManager.
 */
@Route(path = "/main/upload_service")
public class UploadVideoService implements IUploadVideoService {

    @Override
    public void uploadVideo(Context context, AfUploadVideoInfo uploadVideo, boolean isDraft) {
        UploadManager.getInstance().upload(context, uploadVideo, isDraft);
    }

    @Override
    public void init(Context context) {
    }
}
