/*
 * Declares an ARouter provider that uploads an AfUploadVideoInfo using a Context, with a flag
 * marking the upload as a draft.
 */
package com.lannetro.common.main.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lannetro.common.video.AfUploadVideoInfo;

public interface IUploadVideoService extends IProvider  {
    void uploadVideo(Context context, AfUploadVideoInfo uploadVideo, boolean isDraft);
}
