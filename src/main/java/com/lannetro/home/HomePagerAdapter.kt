package com.lannetro.home

import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

private const val TAB_COUNT = 4

/**
 * The home screen's pager of its four tabs; the screen supplies each tab's fragment.
 */
abstract class HomePagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int {
        return TAB_COUNT
    }
}
