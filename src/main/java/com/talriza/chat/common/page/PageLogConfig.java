package com.talriza.chat.common.page;

import java.util.HashMap;

/**
 * What a page-show or page-hide log tells of a page (or a tab within it): its id, class name and
 * type; the tab and object ids come from the overrides.
 */
public class PageLogConfig {
    private final int pageId;
    private final String clsName;
    private final int type;

    public PageLogConfig(int pageId, String clsName, int type) {
        this.pageId = pageId;
        this.clsName = clsName;
        this.type = type;
    }

    public int getPageId() {
        return pageId;
    }

    public String getClsName() {
        return clsName;
    }

    public int getType() {
        return type;
    }

    public String logGetTabId() {
        return "";
    }

    public String logGetTabName() {
        return "";
    }

    public HashMap<String, String> eventObjectId() {
        return null;
    }
}
