package com.talriza.chat.common.base;

import com.talriza.chat.common.page.PageLogConfig;

/** A panel of a page: the page's log config with the panel's id (the page id by default). */
public class PageLogPanel extends PageLogConfig implements LogPanel {
    public PageLogPanel(int pageId, String clsName, int type) {
        super(pageId, clsName, type);
    }

    @Override
    public String logGetPanelId() {
        return String.valueOf(getPageId());
    }
}
