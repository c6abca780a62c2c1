/*
 * Fills the routed fields of PlayVideoListActivity: inject casts the target to that activity and
 * copies the resource_creation_id string extra of its intent into resourceCreationId.
 */
package com.talriza.chat.ui.activity.home;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PlayVideoListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PlayVideoListActivity substitute = (PlayVideoListActivity)target;
    // If the intent has no such extra, resourceCreationId becomes null.
    substitute.resourceCreationId = substitute.getIntent().getStringExtra("resource_creation_id");
  }
}
