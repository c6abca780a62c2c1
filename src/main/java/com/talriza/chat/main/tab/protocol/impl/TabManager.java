/*
 * Holds the selected tab pair. When select changes either index, it calls each registered listener
 * in registration order; a repeat of the current pair notifies nobody.
 */
package com.talriza.chat.main.tab.protocol.impl;

import com.talriza.chat.home.tab.contract.TabChangeListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The selected tab and sub-tab, and who listens to their changes.
 */
public class TabManager {
    /**
     * Copy-on-write, so a listener can add or remove listeners inside onTabChanged without
     * breaking the loop in select.
     */
    private final CopyOnWriteArrayList<TabChangeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Both indexes start at 0, so a first select(0, 0) notifies no one.
     */
    private int first;
    private int second;

    public void addListener(TabChangeListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(TabChangeListener listener) {
        listeners.remove(listener);
    }

    public void select(int first, int second) {
        if (this.first == first && this.second == second) {
            return;
        }
        this.first = first;
        this.second = second;
        for (TabChangeListener listener : listeners) {
            listener.onTabChanged(first, second);
        }
    }
}
