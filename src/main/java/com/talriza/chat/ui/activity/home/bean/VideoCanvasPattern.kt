/*
 * Gson-mapped canvas description whose integer type marks it as animated or solid colour, with the
 * colour read from a hex string that lacks the leading hash.
 */
package com.talriza.chat.ui.activity.home.bean

import android.graphics.Color
import com.google.gson.annotations.SerializedName

/**
 * 默认画布
 */
data class VideoCanvasPattern(
    @SerializedName("background_url")
    val resourceUrl: String?,
    @SerializedName("canvas_bg_type")
    val canvasType: Int,
    @SerializedName("canvas_bg_id")
    val canvasId: Int?,
    @SerializedName("cover_url")
    val coverUrl: String,
    @SerializedName("color_value")
    val colorValue: String?
) {
    /**
     * 画布类型：
     * 1 - 动效
     * 3 - 纯色
     */
    fun isAnimationCover(): Boolean{
        return canvasType == 1
    }

    fun isPureColor(): Boolean{
        return canvasType == 3
    }

    fun getColor(): Int {
        return try {
            // For colorValue "FF0000" this parses "#FF0000"; a null value becomes "#null", which
            // fails to parse and yields white.
            Color.parseColor("#$colorValue")
        } catch (e: Exception) {
            Color.WHITE
        }
    }
}
