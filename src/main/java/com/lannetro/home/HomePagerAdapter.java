package com.lannetro.home;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * The home screen's pager of its four tabs; the screen supplies each tab's fragment.
 */
public abstract class HomePagerAdapter extends FragmentStateAdapter {
    public static final int TAB_COUNT = 4;

    public HomePagerAdapter(@NonNull FragmentActivity activity) {
        super(activity);
    }

    @Override
    public int getItemCount() {
        return TAB_COUNT;
    }
}
