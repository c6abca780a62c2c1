package com.lannetro.whatsappsticker

import com.lannetro.statistics.open.StatisticsEvent
import com.lannetro.statistics.open.StatisticsSdk
import com.lannetro.whatsappsticker.bean.StickerPack

/**
 * Reports one step of adding a pack to WhatsApp: step 0 = download, 1 = add; result 1 = done,
 * 0 = failed or cancelled. userPack marks the user's own pack.
 */
object AddPackReporter {
    fun report(pack: StickerPack?, userPack: Boolean, step: Int, result: Int) {
        val event = StatisticsEvent()
        event.eventName = "add_emoji"
        event.eventType = 4
        event.params = hashMapOf(
            "emoji_set_id" to (pack?.identifier ?: ""), "own_pack" to userPack.toString(),
            "step" to step.toString(), "result" to result.toString()
        )
        StatisticsSdk.INSTANCE.add(event)
    }
}

/** The details screen's name for [AddPackReporter]. */
object StickerStatsLogger {
    fun logEvent(pack: StickerPack?, userPack: Boolean, step: Int, result: Int) = AddPackReporter.report(pack, userPack, step, result)
}
