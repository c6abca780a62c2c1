/*
 * Bridges tab changes from a TabManager to the attached MainView. The constructor registers one
 * listener that forwards each change to refreshTab, and release unregisters that same listener.
 */
package com.talriza.chat.main.tab.protocol.impl;

import com.talriza.chat.base.presenter.BasePresenter;
import com.talriza.chat.home.tab.contract.MainView;
import com.talriza.chat.home.tab.contract.TabChangeListener;

public class MainPresenter extends BasePresenter<MainView> {

    private TabManager tabManager = new TabManager();

    /**
     * Changes that arrive while no view is attached are dropped.
     */
    private TabChangeListener listener = new TabChangeListener() {
        @Override
        public void onTabChanged(int first, int second) {
            if (isViewAttached()) getView().refreshTab(first, second);
        }
    };

    public MainPresenter() {
        tabManager.addListener(listener);
    }

    public void release() {
        tabManager.removeListener(listener);
    }
}
