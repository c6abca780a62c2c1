/*
 * ARouter service at "/main/share" that builds a new ShareController for each fragment or activity
 * it is given. It keeps no state, so init has nothing to set up.
 */
package com.talriza.chat.ui.share;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lannetro.common.main.service.IShareService;
import com.lannetro.common.main.service.ShareController;

/**
 * "/main/share": hands out a share controller bound to an activity or a fragment.
 */
@Route(path = "/main/share")
public class ShareService implements IShareService {

    /**
     * Each call returns a fresh controller bound to the given host; nothing is cached or reused.
     */
    @Override
    public ShareController createShareForFragment(Fragment fragment) {
        return new ShareController(fragment);
    }

    @Override
    public ShareController createShareForActivity(FragmentActivity activity) {
        return new ShareController(activity);
    }

    @Override
    public void init(Context context) {
    }
}
