package com.talriza.chat.main.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lannetro.common.main.service.IAbTestService;

/**
 * A/B test values (`/main/ab_test_service`): each test's group as the server last assigned it,
 * kept across runs; a test never assigned reads as the caller's default.
 */
@Route(path = "/main/ab_test_service")
public class AbTestService implements IAbTestService {
    private SharedPreferences prefs;

    @Override
    public void init(Context context) {
        prefs = context.getSharedPreferences("ab_test", Context.MODE_PRIVATE);
    }

    @Override
    public void setAbTestValue(String name, int value) {
        prefs.edit().putInt(name, value).apply();
    }

    @Override
    public int getAbTestValue(String name, int defaultValue) {
        return prefs.getInt(name, defaultValue);
    }
}
