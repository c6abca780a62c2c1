package com.lannetro.downloadstatus.simple.bean.ins

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A friend's full story detail: the friend's reel.
 */
@Keep
data class FullDetailModel(
    @SerializedName("reel")
    val reel: TrayModel?
) : Serializable
