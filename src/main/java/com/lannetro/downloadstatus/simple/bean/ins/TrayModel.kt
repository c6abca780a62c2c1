package com.lannetro.downloadstatus.simple.bean.ins

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One friend's entry of the Instagram story tray.
 */
@Keep
data class TrayModel(
    @SerializedName("user")
    val user: UserModel?,
    @SerializedName("items")
    val items: List<ItemModel>?
) : Serializable
