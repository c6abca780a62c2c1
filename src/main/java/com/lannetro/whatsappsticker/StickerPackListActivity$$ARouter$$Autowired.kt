/*
 * Implements ARouter's ISyringe for StickerPackListActivity: inject resolves a
 * SerializationService through ARouter, then copies the intent's "identifier" string extra into
 * the activity's identifier field.
 */
package com.lannetro.whatsappsticker

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `StickerPackListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as StickerPackListActivity
        // Null when the launching intent has no such extra.
        target.identifier = target.intent.getStringExtra("identifier")
    }
}
