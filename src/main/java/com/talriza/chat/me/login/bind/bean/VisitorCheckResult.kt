/*
 * Pairs a numeric code with a boolean data flag; @Keep exempts it from shrinking.
 */
package com.talriza.chat.me.login.bind.bean

import androidx.annotation.Keep

@Keep
data class VisitorCheckResult(
    var code: Int,
    var data: Boolean
)
