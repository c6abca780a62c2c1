/*
 * Supplies one RecommendItemFragment per tab to a ViewPager2, keyed by the tab's id. Item ids come
 * from the tab ids, and containsItem scans the current list, so after updateData refills the list,
 * ViewPager2 can keep the fragments whose ids remain and drop the rest. Each fragment created is
 * also recorded in a SparseArray by tab id, so callers can look it up.
 */
package com.galviza.recommend.adapter;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.galviza.recommend.bean.TabBean;
import com.galviza.recommend.fragment.RecommendItemFragment;

import java.util.List;

public final class TabFragmentPagerAdapter extends FragmentStateAdapter {

    private final List<TabBean> tabList;

    private SparseArray<RecommendItemFragment> fragmentList;

    private FragmentManager mFragmentManager;

    public TabFragmentPagerAdapter(List<TabBean> tabList, Fragment fragment) {
        super(fragment);
        this.tabList=tabList;
        this.fragmentList=new SparseArray<>();
    }

    @Override
    public int getItemCount() {
        return tabList.size();
    }

    /**
     * ViewPager2 matches pages to fragments by this id, so tab ids need to be unique within the
     * list.
     */
    @Override
    public long getItemId(int position) {
        return tabList.get(position).getTab_id();
    }

    /**
     * Linear scan over the current tabs; it must agree with getItemId, or ViewPager2 will discard
     * fragments for tabs that still exist.
     */
    @Override
    public boolean containsItem(long itemId) {
        for (TabBean tab : tabList) {
            if (tab.getTab_id() == itemId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Fragment createFragment(int position) {
        int tabId = tabList.get(position).getTab_id();
        RecommendItemFragment fragment = RecommendItemFragment.Companion.newInstance(tabId);
        // A later creation for the same tab id overwrites the earlier entry, so the array holds
        // the newest fragment for each id.
        fragmentList.put(tabId,fragment);
        return fragment;
    }

    public List<TabBean> getTabList() {
        return tabList;
    }

    /**
     * Clears and refills, in place, the list given to the constructor, so anyone holding that list
     * sees the new tabs, then asks ViewPager2 to rebind every page.
     */
    public void updateData(List<TabBean> tabList){
        this.tabList.clear();
        this.tabList.addAll(tabList);
        notifyDataSetChanged();
    }

    public SparseArray<RecommendItemFragment> getFragmentList() {
        return fragmentList;
    }

    public void setFragmentList(SparseArray<RecommendItemFragment> fragmentList) {
        this.fragmentList = fragmentList;
    }

    public FragmentManager getMFragmentManager() {
        return mFragmentManager;
    }

    public void setMFragmentManager(FragmentManager mFragmentManager) {
        this.mFragmentManager = mFragmentManager;
    }
}
