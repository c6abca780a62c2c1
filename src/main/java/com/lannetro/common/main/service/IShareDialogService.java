/*
 * Declares an ARouter provider that hands out a Facebook ShareDialog instance.
 */
package com.lannetro.common.main.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.facebook.share.widget.ShareDialog;

public interface IShareDialogService extends IProvider {
    ShareDialog getShareDialog();
}
