/*
 * Gson mapping of one candidate entry: its width, height, url and scans_profile string, read from
 * the JSON keys named in each SerializedName.
 */
package com.lannetro.downloadstatus.simple.bean.ins

import com.google.gson.annotations.SerializedName

data class Candidate(
    @SerializedName("height")
    val height: Int,
    @SerializedName("scans_profile")
    val scansProfile: String,
    @SerializedName("url")
    val url: String,
    @SerializedName("width")
    val width: Int
)
