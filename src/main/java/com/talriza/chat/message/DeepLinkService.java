package com.talriza.chat.message;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lannetro.common.main.service.IDeepLinkService;

/**
 * The message Router as a service: the launch screens hand it the deep links they are opened with.
 */
@Route(path = "/message/deep_link")
public class DeepLinkService implements IDeepLinkService {
    @Override
    public void init(Context context) {
    }

    @Override
    public void routeUri(FragmentActivity activity, String uri, String source) {
        new Router(source).routeUri(activity, uri, 0);
    }
}
