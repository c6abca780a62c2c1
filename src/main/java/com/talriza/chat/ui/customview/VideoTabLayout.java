package com.talriza.chat.ui.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/** Tabs with an icon and a title over a ViewPager (a hashtag page's Hot and Rank lists). */
public class VideoTabLayout extends TabLayout {
    private static final float UNSELECTED_ALPHA = 0.5f;

    public VideoTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTabIcon(int iconRes) {
        addTab(newTab().setIcon(iconRes));
    }

    public void setTabTitle(int index, String title) {
        Tab tab = getTabAt(index);
        if (tab != null) {
            tab.setText(title);
        }
    }

    /** Tabs follow the pager's page, and {@code listener} hears the tab changes. */
    public void bindViewPager(ViewPager viewPager, OnTabSelectedListener listener) {
        viewPager.addOnPageChangeListener(new TabLayoutOnPageChangeListener(this));
        addOnTabSelectedListener(listener);
    }

    public void updateTabState(Tab tab, boolean selected) {
        tab.view.setAlpha(selected ? 1f : UNSELECTED_ALPHA);
    }

    public void setDefaultSelect(int index) {
        for (int i = 0; i < getTabCount(); i++) {
            updateTabState(getTabAt(i), i == index);
        }
        selectTab(getTabAt(index));
    }
}
