package com.lannetro.home.widget

import com.alibaba.android.arouter.launcher.ARouter

/**
 * Looks up an ARouter service by its interface's class name.
 */
object RouterManager {
    @Suppress("UNCHECKED_CAST")
    fun <T> provideService(className: String): T {
        return ARouter.getInstance().navigation(Class.forName(className)) as T
    }
}
