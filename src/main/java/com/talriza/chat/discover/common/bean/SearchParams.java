package com.talriza.chat.discover.common.bean;

/**
 * The arguments of a search request, handed back with its result.
 */
public class SearchParams {
    public final String key;
    public final int index;
    public final int pageSize;
    public final long pageIndex;

    public SearchParams(String key, int index, int pageSize, long pageIndex) {
        this.key = key;
        this.index = index;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
    }
}
