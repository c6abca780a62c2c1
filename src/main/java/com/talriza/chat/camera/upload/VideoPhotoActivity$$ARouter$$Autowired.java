/*
 * Copies three string extras from the launching intent into a VideoPhotoActivity when ARouter
 * injects it, so the activity can read them as ordinary fields.
 */
package com.talriza.chat.camera.upload;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoPhotoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a VideoPhotoActivity, or this cast fails. An extra that is missing leaves
    // its field null.
    VideoPhotoActivity substitute = (VideoPhotoActivity)target;
    substitute.activityId = substitute.getIntent().getStringExtra("activityPath");
    substitute.topicId = substitute.getIntent().getStringExtra("hashTagId");
    substitute.hashTagTitle = substitute.getIntent().getStringExtra("hashTagTitle");
  }
}
