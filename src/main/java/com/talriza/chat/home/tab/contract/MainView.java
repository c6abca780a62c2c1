package com.talriza.chat.home.tab.contract;

/**
 * The main screen as MainPresenter drives it: shows the tab and sub-tab it is told to.
 */
public interface MainView {
    void refreshTab(int first, int second);
}
