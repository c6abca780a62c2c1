/*
 * Declares an ARouter provider that exposes a host string and an OkHttpClient.
 */
package com.lannetro.common.main.service;

import com.alibaba.android.arouter.facade.template.IProvider;

import okhttp3.OkHttpClient;

public interface IMainHttpService extends IProvider {
    String getHost();

    OkHttpClient getOkHttpClient();
}
