package com.lannetro.common.main.service;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Builds a ShareController bound either to a Fragment or to a FragmentActivity.
 */
public interface IShareService extends IProvider {
    ShareController createShareForFragment(Fragment fragment);
    ShareController createShareForActivity(FragmentActivity activity);
}
