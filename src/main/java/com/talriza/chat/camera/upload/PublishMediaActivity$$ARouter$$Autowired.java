/*
 * Fills the activity's uploadVideoInfo field from the Intent's serializable extra named
 * "AfUploadVideoInfo" when onCreate calls ARouter inject on the activity.
 */
package com.talriza.chat.camera.upload;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lannetro.common.video.AfUploadVideoInfo;

public class PublishMediaActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PublishMediaActivity substitute = (PublishMediaActivity)target;
    // A missing extra leaves the field null, and onCreate then finishes the activity at once.
    substitute.uploadVideoInfo = (AfUploadVideoInfo)substitute.getIntent().getSerializableExtra("AfUploadVideoInfo");
  }
}
