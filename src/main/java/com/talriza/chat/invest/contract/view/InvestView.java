package com.talriza.chat.invest.contract.view;

import com.talriza.chat.data.bean.GalasInfo;
import com.talriza.chat.ui.activity.home.bean.AfDuetInfo;
import com.talriza.chat.ui.activity.home.bean.AfInvestInfo;

/**
 * The hashtag (invest) or duet page as its presenter sees it: the details, the creator's follow
 * state, a share link and errors (errorCode, message, request code).
 */
public interface InvestView {
    void onInvestInfoLoaded(AfInvestInfo info);

    void onDuetInfoLoaded(AfDuetInfo info);

    /** The share link for the share type asked for (1 Facebook, 2 copy link, 4 WhatsApp). */
    void onShareUrlLoaded(String url, int type);

    void onError(int errorCode, String message, int requestCode);

    void onFollowSuccess(String userId);

    void onFollowStateChecked(boolean follow);

    void onGalasInfoLoaded(GalasInfo info);

    /** A list item changed (list pages only). */
    default void onItemChanged(String action, int position) {
    }

    /** An action on the list succeeded (list pages only). */
    default void onActionSuccess(String action) {
    }

    /** A list page finished loading (list pages only). */
    default void onLoadComplete(boolean fromInsert) {
    }
}
