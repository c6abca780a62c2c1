/*
 * Copies the launch Intent's extras into the matching fields of a MvPostActivity, using the keys
 * named in its @Autowired annotations. MvPostActivity.initContent runs this through ARouter.inject
 * before it reads any of these fields.
 */
package com.talriza.chat.camera.mv;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MvPostActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MvPostActivity substitute = (MvPostActivity)target;
    substitute.mvDetailInfo = (com.lannetro.common.me.bean.MvDetailInfo) substitute.getIntent().getSerializableExtra("mvInfo");
    substitute.investId = substitute.getIntent().getStringExtra("invest_id");
    substitute.investTitle = substitute.getIntent().getStringExtra("invest_title");
    substitute.sourceList = (java.util.ArrayList<java.lang.String>) substitute.getIntent().getSerializableExtra("source_list");
    substitute.uploadInfo = (com.lannetro.common.video.AfUploadVideoInfo) substitute.getIntent().getSerializableExtra("uploadInfo");
    // A missing "save" extra keeps the field's current value, which is false unless something set
    // it before injection.
    substitute.saveLocally = substitute.getIntent().getBooleanExtra("save", substitute.saveLocally);
  }
}
