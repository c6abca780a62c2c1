/*
 * ARouter injector that reads second_type from a StatusSaverFragment's argument Bundle into its
 * secondType field.
 */
package com.lannetro.downloadstatus.simple.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class StatusSaverFragment$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        StatusSaverFragment substitute = (StatusSaverFragment)target;
        // An absent key yields 0; the cast and getArguments() call require a StatusSaverFragment
        // that has arguments attached.
        substitute.secondType = substitute.getArguments().getInt("second_type");
    }
}
