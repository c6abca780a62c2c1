/*
 * Serializable tab entry pairing a numeric id with its title.
 */
package com.galviza.recommend.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class TabBean(
    val tab_id: Int,
    val tab_title: String
) : Serializable
