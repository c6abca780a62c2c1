package com.lannetro.downloadstatus.simple.bean.ins

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One reel of an InsReelsBean: its owner and items.
 */
@Keep
data class ReelsMedia(
    @SerializedName("id")
    val id: String?,
    @SerializedName("items")
    val items: List<ItemModel>?,
    @SerializedName("user")
    val user: UserModel?
)
