/*
 * Gson mapping of six boolean relationship flags, each read from the snake_case JSON key named in
 * its SerializedName, with camelCase Kotlin names for those keys.
 */
package com.lannetro.downloadstatus.simple.bean.ins

import com.google.gson.annotations.SerializedName

data class FriendshipStatus(
    @SerializedName("following")
    val following: Boolean,
    @SerializedName("incoming_request")
    val incomingRequest: Boolean,
    @SerializedName("is_bestie")
    val isBestie: Boolean,
    @SerializedName("is_private")
    val isPrivate: Boolean,
    @SerializedName("is_restricted")
    val isRestricted: Boolean,
    @SerializedName("outgoing_request")
    val outgoingRequest: Boolean
)
