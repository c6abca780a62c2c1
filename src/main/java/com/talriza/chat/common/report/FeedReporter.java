package com.talriza.chat.common.report;

import com.talriza.chat.data.stats.StatsReporter;

/** Reports of the video list pages. */
public final class FeedReporter {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        /** A tab of a list page was switched to: the page is reported shown with that tab. */
        public void reportTabSwitch(int pageId, String clsName, FeedReportParams params) {
            StatsReporter.reportPageShow(pageId, clsName, null, null, null, params);
        }
    }
}
