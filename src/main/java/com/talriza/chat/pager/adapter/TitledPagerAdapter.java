/*
 * Adds page titles to a FragmentPagerAdapter that resumes only the current fragment. Titles are
 * set as one list and looked up by page index.
 */
package com.talriza.chat.pager.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** A fragment pager whose pages have titles. */
public abstract class TitledPagerAdapter extends FragmentPagerAdapter {
    private List<String> titles = new ArrayList<>();

    public TitledPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setTitles(List<String> titles) {
        // The list is kept by reference, and notifying makes attached views read the titles again.
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages past the end of the title list get a null title, so there may be fewer titles than
        // pages.
        return position < titles.size() ? titles.get(position) : null;
    }
}
