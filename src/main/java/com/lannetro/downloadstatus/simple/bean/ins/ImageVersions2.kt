/*
 * Gson wrapper that parses the candidates JSON array into a list of Candidate objects.
 */
package com.lannetro.downloadstatus.simple.bean.ins

import com.google.gson.annotations.SerializedName

data class ImageVersions2(
    @SerializedName("candidates")
    val candidates: List<Candidate>
)
