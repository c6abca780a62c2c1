/*
 * Gson-mapped ad interval pair, foreground and background; either value may be absent.
 */
package com.talriza.chat.ui.activity.home.bean

import com.google.gson.annotations.SerializedName

data class AdIntervalConfig(
    @SerializedName("adForegroundInterval")
    val adForegroundInterval:Long?,
    @SerializedName("adBackgroundInterval")
    val adBackgroundInterval:Long?
)
