/*
 * Holds two parallel sets of static methods under different names: one for BaseActivity pages and
 * one for BaseFragment pages, following the same rules. A page counts for page views only when
 * getPageId() is above zero. Ids are turned into strings, and the tab, panel and popup values are
 * always empty strings. Each map method returns a new map, so callers may add entries.
 */
package com.talriza.chat.common.page;

import com.talriza.chat.base.ui.BaseFragment;
import com.talriza.chat.common.ui.BaseActivity;

import java.util.HashMap;

/**
 * What a page reports of itself in page-view logs: a page with an id logs its views; it sits in
 * no tab, panel or popup unless it says so.
 */
public final class PageLogHelper {
    private PageLogHelper() {
    }

    public static boolean isPvEnabled(BaseActivity page) {
        // A page id of 0 or below turns page views off; for example, an id of 0 gives false.
        return page.getPageId() > 0;
    }

    public static String getPageId(BaseActivity page) {
        // For example, an id of 12 gives "12". A disabled page still gives "0".
        return String.valueOf(page.getPageId());
    }

    public static String getClsName(BaseActivity page) {
        // Uses the runtime class, so a subclass reports its own name; an anonymous class reports
        // "".
        return page.getClass().getSimpleName();
    }

    public static String getTabId(BaseActivity page) {
        return "";
    }

    public static String getTabName(BaseActivity page) {
        return "";
    }

    public static String getPanelId(BaseActivity page) {
        return "";
    }

    public static String getPanelName(BaseActivity page) {
        return "";
    }

    public static String getPopupId(BaseActivity page) {
        return "";
    }

    public static String getPopupName(BaseActivity page) {
        return "";
    }

    public static HashMap<String, String> eventAnchors(BaseActivity page) {
        // The map holds only page_id, which is "0" for a page whose views are off.
        HashMap<String, String> anchors = new HashMap<>();
        anchors.put("page_id", getPageId(page));
        return anchors;
    }

    // The same for a page that is a fragment (a home tab).

    public static boolean pvEnable(BaseFragment page) {
        // Same rule as isPvEnabled: the id must be above zero.
        return page.getPageId() > 0;
    }

    public static String pageId(BaseFragment page) {
        return String.valueOf(page.getPageId());
    }

    public static String clsName(BaseFragment page) {
        return page.getClass().getSimpleName();
    }

    public static String tabId(BaseFragment page) {
        return "";
    }

    public static String tabName(BaseFragment page) {
        return "";
    }

    public static String panelId(BaseFragment page) {
        return "";
    }

    public static String panelName(BaseFragment page) {
        return "";
    }

    public static String popupId(BaseFragment page) {
        return "";
    }

    public static String popupName(BaseFragment page) {
        return "";
    }

    public static HashMap<String, String> anchors(BaseFragment page) {
        HashMap<String, String> anchors = new HashMap<>();
        // Same single page_id entry as eventAnchors.
        anchors.put("page_id", pageId(page));
        return anchors;
    }

    public static HashMap<String, String> resultSet(BaseFragment page) {
        // Always a new, empty map that the caller may fill.
        return new HashMap<>();
    }
}
