package com.talriza.chat.common.report;

/**
 * The page and tab of a feed screen, handed with its page-show and tab-switch reports.
 */
public class FeedReportParams {
    public int pageId;
    public String tabName;
}
