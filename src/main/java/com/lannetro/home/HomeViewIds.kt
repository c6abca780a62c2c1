package com.lannetro.home

/**
 * View ids of the home tab bar's items, and the tag key under which the status icon keeps its
 * current icon index.
 */
object HomeViewIds {
    const val iconTagKey = R.id.home_icon_tag
    const val ITEM_HOME = R.id.tabHome
    const val ITEM_STATUS = R.id.tabStatus
    const val ITEM_MESSAGE = R.id.tabMessage
    const val ITEM_MINE = R.id.highlightView
}
