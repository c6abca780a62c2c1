package com.talriza.chat.common.bean;

/**
 * How a loaded page is to be used: handlePage says it continues the list on screen, firstPage
 * that it is the list's first page.
 */
public class LoadMoreParams {
    public final boolean handlePage;
    public final boolean firstPage;

    public LoadMoreParams(boolean handlePage, boolean firstPage) {
        this.handlePage = handlePage;
        this.firstPage = firstPage;
    }
}
