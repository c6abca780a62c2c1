/*
 * Sends panel_show and panel_hide statistics events for a LogPanel through StatisticsSdk. Both
 * carry the panel's page id, class name and panel id as page info. Unlike page events, they add no
 * duration and leave the event type at 0.
 */
package com.lannetro.statistics.open;

import com.talriza.chat.common.base.LogPanel;

import java.util.HashMap;

/** Logs a panel of a page being shown and hidden as statistics events. */
public class PanelLogger {
    public void onPanelShow(LogPanel panel) {
        StatisticsSdk.INSTANCE.add(event("panel_show", panel));
    }

    public void onPanelHide(LogPanel panel) {
        StatisticsSdk.INSTANCE.add(event("panel_hide", panel));
    }

    private static StatisticsEvent event(String name, LogPanel panel) {
        StatisticsEvent event = new StatisticsEvent();
        event.setEventName(name);
        HashMap<String, String> pageInfo = new HashMap<>();
        pageInfo.put("page_id", String.valueOf(panel.getPageId()));
        pageInfo.put("cls_name", panel.getClsName());
        pageInfo.put("panel_id", panel.logGetPanelId());
        event.setPageInfo(pageInfo);
        return event;
    }
}
