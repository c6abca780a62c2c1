package com.lannetro.common.main.service;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.d_2;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Builds a ShareController bound either to a Fragment or to a d_2 activity.
 */
public interface IShareService extends IProvider {
    ShareController createShareForFragment(Fragment fragment);
    ShareController createShareForActivity(d_2 activity);
}
