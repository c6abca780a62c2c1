/*
 * Top-level Gson response holding the reels_media entries and a status string; @Keep stops code
 * shrinking from removing the class.
 */
package com.lannetro.downloadstatus.simple.bean.ins

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class InsReelsBean(
    @SerializedName("reels_media")
    val reelsMedia: List<ReelsMedia>,
    @SerializedName("status")
    val status: String
)
