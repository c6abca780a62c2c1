package com.talriza.chat.core.log;

/**
 * What a page-view report says beyond the page: the object shown and where it came from.
 */
public class PageViewLog {
    public String objectId;
    public String source;
}
