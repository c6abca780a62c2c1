package com.lannetro.downloadstatus.simple.bean.ins

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The Instagram story tray: one entry per friend with stories.
 */
@Keep
data class StoryModel(
    @SerializedName("tray")
    val tray: List<TrayModel>?
) : Serializable
