package com.lannetro.common.main.service;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Opens the screen a deep link names (`/message/deep_link`).
 */
public interface IDeepLinkService extends IProvider {
    void routeUri(FragmentActivity activity, String uri, String source);
}
