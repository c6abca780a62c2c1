/*
 * Gson mapping of a hashtag: a Long id and its name.
 */
package com.lannetro.downloadstatus.simple.bean.ins

import com.google.gson.annotations.SerializedName

data class Hashtag(
    @SerializedName("id")
    val id: Long,
    @SerializedName("name")
    val name: String
)
