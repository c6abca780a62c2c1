/*
 * ARouter injector that copies the status_url string from a StatusDownloadBaseFragment's argument
 * Bundle into its statusUrl field.
 */
package com.lannetro.downloadstatus.simple.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class StatusDownloadBaseFragment$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // The target must be a StatusDownloadBaseFragment with arguments attached, or the cast or
        // dereference throws; a missing key leaves statusUrl null.
        StatusDownloadBaseFragment substitute = (StatusDownloadBaseFragment)target;
        substitute.statusUrl = substitute.getArguments().getString("status_url");
    }
}
