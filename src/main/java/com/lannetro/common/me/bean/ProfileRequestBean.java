package com.lannetro.common.me.bean;

/**
 * One page request of a profile list. The page type picks the list service (1 recommend by tab,
 * 2 user uploads, 4 user likes, 8 hashtag videos); the key parts keep one service per tab, user
 * or hashtag.
 */
public class ProfileRequestBean {
    private int pageType = 1;
    private int requestType;
    private int tabId;
    private int page;
    private int pageNum;
    private int pageSize;
    private int sink;
    private long timestamp;
    private String userId;
    private String tabType;
    private int limit;

    public int getPageType() {
        return pageType;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getSink() {
        return sink;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserId() {
        return userId;
    }

    /** The hashtag id of a hashtag list. */
    public String getTabType() {
        return tabType;
    }

    /** The order type of a hashtag list. */
    public int getLimit() {
        return limit;
    }

    public String getRecommendKey() {
        return String.valueOf(tabId);
    }

    public String getFirstKeyPart() {
        return tabType;
    }

    public String getSecondKeyPart() {
        return String.valueOf(limit);
    }

    public String getUserKey() {
        return userId;
    }
}
