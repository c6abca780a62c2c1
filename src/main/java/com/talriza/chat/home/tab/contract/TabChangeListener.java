package com.talriza.chat.home.tab.contract;

/**
 * Told when the selected tab (first) or sub-tab (second) changes.
 */
public interface TabChangeListener {
    void onTabChanged(int first, int second);
}
