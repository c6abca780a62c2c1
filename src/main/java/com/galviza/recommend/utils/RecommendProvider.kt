/*
 * Routes to the main common service and calls its app-start hook; the cast throws if the route
 * returns null or a different type.
 */
package com.galviza.recommend.utils

import com.alibaba.android.arouter.launcher.ARouter
import com.lannetro.common.main.service.IMainCommonService

class RecommendProvider {
    companion object {
        /**
         * 释放常驻内存
         */
        fun releasePermanent() {
            val commonService = ARouter.getInstance()
                .build("/main/common_service").navigation() as IMainCommonService
            commonService.onAppStart()
        }
    }
}
