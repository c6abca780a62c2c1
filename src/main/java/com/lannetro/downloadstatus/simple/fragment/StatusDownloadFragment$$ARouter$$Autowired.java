/*
 * ARouter injector that fills a StatusDownloadFragment's thirdType and fromType fields from its
 * argument Bundle.
 */
package com.lannetro.downloadstatus.simple.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class StatusDownloadFragment$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        StatusDownloadFragment substitute = (StatusDownloadFragment)target;
        // Bundle.getInt returns 0 for an absent key, so a fragment opened without third_type or
        // from_type sees 0 instead of an error; the arguments Bundle itself must be set.
        substitute.thirdType = substitute.getArguments().getInt("third_type");
        substitute.fromType = substitute.getArguments().getInt("from_type");
    }
}
