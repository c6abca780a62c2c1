package com.talriza.chat.common.refresh;

/**
 * A list with pull-to-refresh and load-more, as its screens drive it.
 */
public interface PullLoadable {
    void setEmptyViewType(int emptyType);

    void setDefaultView(boolean isNetworkError);

    void setLoadMoreEnabled(boolean enabled);

    void refreshComplete();

    void loadMoreComplete();
}
