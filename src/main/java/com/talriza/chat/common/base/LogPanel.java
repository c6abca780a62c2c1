package com.talriza.chat.common.base;

/** A panel (bottom sheet, selector) of a page, as a panel log names it. */
public interface LogPanel {
    int getPageId();

    String getClsName();

    String logGetPanelId();
}
