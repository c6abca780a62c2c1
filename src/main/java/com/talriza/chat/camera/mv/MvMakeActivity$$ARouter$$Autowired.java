/*
 * Fills MvMakeActivity's route fields from its launch Intent: the serialised mvInfo object and the
 * invest_id, invest_title and mv_id strings. It runs when the activity calls
 * ARouter.getInstance().inject(this), and any missing extra sets its field to null.
 */
package com.talriza.chat.camera.mv;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lannetro.common.me.bean.MvDetailInfo;

public class MvMakeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MvMakeActivity substitute = (MvMakeActivity)target;
    substitute.mvDetailInfo = (MvDetailInfo) substitute.getIntent().getSerializableExtra("mvInfo");
    substitute.investId = substitute.getIntent().getStringExtra("invest_id");
    substitute.investTitle = substitute.getIntent().getStringExtra("invest_title");
    substitute.mvId = substitute.getIntent().getStringExtra("mv_id");
  }
}
