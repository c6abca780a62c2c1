/*
 * Turns page visibility into two statistics events built from the same PageLogConfig. onPageShow
 * stamps the time and sends page_show; onPageHide sends page_hide with the milliseconds elapsed
 * since that stamp. The stamp lives in the instance, so show has to run on the same object before
 * hide for a duration to be sent.
 */
package com.lannetro.statistics.open;

import com.talriza.chat.common.page.PageLogConfig;

import java.util.HashMap;

/**
 * Logs a page (or tab) being shown and hidden as statistics events; the hide carries how long the
 * page was shown.
 */
public class PageLogEvent {
    private long shownAt;

    public void onPageShow(PageLogConfig config) {
        shownAt = System.currentTimeMillis();
        StatisticsSdk.INSTANCE.add(event("page_show", config, 0));
    }

    public void onPageHide(PageLogConfig config) {
        // Without an earlier show, shownAt is 0, so the duration is 0 and is left out of the page
        // info. Shown at 1000 and hidden at 4500 gives 3500.
        long duration = shownAt == 0 ? 0 : System.currentTimeMillis() - shownAt;
        StatisticsSdk.INSTANCE.add(event("page_hide", config, duration));
    }

    private static StatisticsEvent event(String name, PageLogConfig config, long duration) {
        StatisticsEvent event = new StatisticsEvent();
        event.setEventName(name);
        event.setEventType(config.getType());
        HashMap<String, String> pageInfo = new HashMap<>();
        pageInfo.put("page_id", String.valueOf(config.getPageId()));
        pageInfo.put("cls_name", config.getClsName());
        pageInfo.put("tab_id", config.logGetTabId());
        pageInfo.put("tab_name", config.logGetTabName());
        if (duration > 0) {
            pageInfo.put("duration", String.valueOf(duration));
        }
        event.setPageInfo(pageInfo);
        HashMap<String, String> objectId = config.eventObjectId();
        if (objectId != null && !objectId.isEmpty()) {
            event.setImpression(objectId);
        }
        return event;
    }
}
