/*
 * Fills InvestDetailActivity's hashtagId and investType fields from the launching intent's
 * "hashtag_id" and "invest_type" extras; investType keeps its current value when that extra is
 * absent. It also fetches the router's serialization service.
 */
package com.talriza.chat.collect.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class InvestDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    InvestDetailActivity substitute = (InvestDetailActivity)target;
    substitute.hashtagId = substitute.getIntent().getStringExtra("hashtag_id");
    substitute.investType = substitute.getIntent().getIntExtra("invest_type", substitute.investType);
  }
}
