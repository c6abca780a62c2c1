package com.talriza.chat.common.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 表情推送通知实体类
 *
 * @param coverImg 封面图片
 * @param emoticonsId 表情包id
 * @param pushTitle 推送标题
 * @param pushContent 推送的内容
 * @param unUseNum 未使用数
 */
@Keep
data class EmojiNotificationBean(
    @SerializedName("cover_img")
    val coverImg: String,
    @SerializedName("emoticons_id")
    val emoticonsId: Int,
    @SerializedName("un_use_num")
    val unUseNum: Int,
    @SerializedName("push_title")
    val pushTitle: String,
    @SerializedName("push_content")
    val pushContent: String
)
