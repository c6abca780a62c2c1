package com.lannetro.home

/**
 * Drawables of the home tab bar: the status tab's two alternating icons and the guide's
 * highlight behind the tab it points at.
 */
object HomeResources {
    const val statusIconOn = R.drawable.home_ic_status_on
    const val statusIconOff = R.drawable.home_ic_status_off
    const val highlightBackground = R.drawable.home_bg_guide_highlight
}
