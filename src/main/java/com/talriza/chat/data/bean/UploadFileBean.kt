/*
 * Gson-mapped generic response: a numeric code, a nullable payload of type T, and a nullable
 * message.
 */
package com.talriza.chat.data.bean

import com.google.gson.annotations.SerializedName

data class UploadFileBean<T>(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val `data`: T?,
    @SerializedName("msg")
    val msg: String?
)
