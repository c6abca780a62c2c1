/*
 * Gson response envelope with code, message and a PermanentNotification list; @Keep stops
 * shrinkers removing or renaming it.
 */
package com.talriza.chat.ui.activity.home.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PermanentNotificationV2(
    @SerializedName("code")
    val code: Int?,
    @SerializedName("data")
    val data: List<PermanentNotification>?,
    @SerializedName("msg")
    val msg: String?
)
