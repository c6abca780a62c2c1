package com.lannetro.downloadstatus.simple.bean.ins

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One Instagram story or post item: its image renditions, and for a video its video renditions.
 */
@Keep
data class ItemModel(
    @SerializedName("pk")
    val pk: Long,
    @SerializedName("id")
    val id: String?,
    @SerializedName("media_type")
    private val media_type: Int,
    @SerializedName("image_versions2")
    val image_versions2: ImageVersions2?,
    @SerializedName("video_versions")
    val video_versions: List<Candidate>?,
    @SerializedName("video_duration")
    val video_duration: Float,
    @SerializedName("user")
    val user: UserModel?
) : Serializable {
    /** Instagram's media_type 2 is a video. */
    val isVideo: Boolean
        get() = media_type == 2 || !video_versions.isNullOrEmpty()
}
