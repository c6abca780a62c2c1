/*
 * Serves pages straight from the list it was given. The list is held by reference, so changes to
 * it show only after notifyDataSetChanged.
 */
package com.talriza.chat.pager.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/** Pages over a fixed list of fragments. */
public class FragmentListPagerAdapter extends TitledPagerAdapter {
    private final List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list throws, as List.get does.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
