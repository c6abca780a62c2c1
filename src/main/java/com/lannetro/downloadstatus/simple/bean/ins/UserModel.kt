package com.lannetro.downloadstatus.simple.bean.ins

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An Instagram user as the API gives it (snake_case keys).
 */
@Keep
data class UserModel(
    @SerializedName("pk")
    val pk: Long?,
    @SerializedName("username")
    val username: String?,
    @SerializedName("full_name")
    val full_name: String?,
    @SerializedName("profile_pic_url")
    val profile_pic_url: String?
) : Serializable
