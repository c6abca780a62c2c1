package com.talriza.chat.ui.activity;

import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talriza.chat.core.model.LogInfoModel;

import java.util.Arrays;
import java.util.List;

/**
 * The launch screens' model: which home tab a launch asks for. A deep link may name one with its
 * home_type query (1 For You, 2 status, 3 create, 4 management); homeType emits it once found.
 */
public class LaunchViewModel extends ViewModel {
    public static final List<Integer> TABS = Arrays.asList(1, 2, 4, 3);
    private final MutableLiveData<Integer> homeType = new MutableLiveData<>();
    private LogInfoModel logInfo;

    public void setLogInfo(LogInfoModel logInfo) {
        this.logInfo = logInfo;
    }

    public LiveData<Integer> getHomeType() {
        return homeType;
    }

    /** Emits the tab the launch's deep link asks for; nothing when it asks for none. */
    public void loadHomeType() {
        String deepLink = logInfo == null ? null : logInfo.getDeepLink();
        if (TextUtils.isEmpty(deepLink)) {
            return;
        }
        Uri uri = Uri.parse(deepLink);
        if (uri.isOpaque()) {
            return;
        }
        String type = uri.getQueryParameter("home_type");
        if (TextUtils.isEmpty(type)) {
            return;
        }
        try {
            int value = Integer.parseInt(type);
            if (TABS.contains(value)) {
                homeType.setValue(value);
            }
        } catch (NumberFormatException ignored) {
        }
    }

    public List<Integer> getTabs() {
        return TABS;
    }

    /** The guide screen's config is the same launch deep link. */
    public void loadConfig() {
        loadHomeType();
    }
}
