package com.lannetro.statistics.open;

import com.talriza.chat.base.ui.BaseFragment;
import com.talriza.chat.common.ui.BaseActivity;
import com.talriza.chat.core.model.LogInfoModel;

/**
 * Builds a page's extra statistics values from how the page was opened (its LogInfoModel): the page
 * class, the referrer app, the deep link and the push message id.
 */
public final class StatisticsHelper {
    private StatisticsHelper() {
    }

    public static LogInfoExtra logInfoExtra(BaseFragment fragment) {
        return from(fragment.getClass().getSimpleName(), fragment.getLogInfoModel());
    }

    public static LogInfoExtra buildLogInfo(BaseActivity activity) {
        return from(activity.getClass().getSimpleName(), activity.getLogInfoModel());
    }

    private static LogInfoExtra from(String page, LogInfoModel model) {
        LogInfoExtra extra = new LogInfoExtra().put("page", page);
        if (model != null) {
            extra.put("referrer", model.getReferrer())
                    .put("deep_link", model.getDeepLink())
                    .put("message_id", model.getSourceMessageId());
        }
        return extra;
    }
}
