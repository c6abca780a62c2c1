/*
 * Gson response envelope with status code, message, config id and a list of OperationMessage
 * items; every field may be null.
 */
package com.talriza.chat.ui.activity.home.bean

import com.google.gson.annotations.SerializedName

data class OperationMessageV2(
        @SerializedName("code")
        val code: Int?,
        @SerializedName("data")
        val data: List<OperationMessage>?,
        @SerializedName("msg")
        val msg: String?,
        @SerializedName("config_id")
        val configId: String?
)
