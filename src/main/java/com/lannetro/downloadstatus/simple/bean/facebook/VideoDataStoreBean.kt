/*
 * Holds one video's player settings as Gson reads them from JSON, with each property bound to its
 * JSON key by @SerializedName, so the Kotlin name can differ, as externalLogId reads
 * "external_log_id". Keys whose values are typed Any accept whatever JSON shape arrives; Gson then
 * supplies its own map, list, string, boolean or number object, and a JSON number such as 5
 * arrives as the Double 5.0. Implementing Serializable lets a whole instance be written into a
 * Bundle or Intent extra.
 */
package com.lannetro.downloadstatus.simple.bean.facebook

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class VideoDataStoreBean(
    @SerializedName("adClientToken")
    val adClientToken: Any,
    @SerializedName("audioOnlyEnabled")
    val audioOnlyEnabled: Boolean,
    @SerializedName("audioOnlyVideoSrc")
    val audioOnlyVideoSrc: Any,
    @SerializedName("availableQualities")
    val availableQualities: Any,
    @SerializedName("canUseOffline")
    val canUseOffline: Any,
    @SerializedName("chainDepth")
    val chainDepth: Any,
    @SerializedName("dashManifest")
    val dashManifest: String,
    @SerializedName("defaultQuality")
    val defaultQuality: Any,
    @SerializedName("disableVideoControls")
    val disableVideoControls: Boolean,
    @SerializedName("downloadResources")
    val downloadResources: Any,
    @SerializedName("external_log_id")
    val externalLogId: Any,
    @SerializedName("external_log_type")
    val externalLogType: Any,
    @SerializedName("feedPosition")
    val feedPosition: Any,
    @SerializedName("height")
    val height: Int,
    @SerializedName("iframeEmbedReferrer")
    val iframeEmbedReferrer: Any,
    @SerializedName("isAdsPreview")
    val isAdsPreview: Boolean,
    @SerializedName("loop")
    val loop: Boolean,
    @SerializedName("numOfLoops")
    val numOfLoops: Int,
    @SerializedName("permalinkShareID")
    val permalinkShareID: Any,
    @SerializedName("playEndSec")
    val playEndSec: Any,
    @SerializedName("playInFullScreen")
    val playInFullScreen: Boolean,
    @SerializedName("playMuted")
    val playMuted: Any,
    @SerializedName("playOnClick")
    val playOnClick: Boolean,
    @SerializedName("playStartSec")
    val playStartSec: Any,
    @SerializedName("playbackIsLiveStreaming")
    val playbackIsLiveStreaming: Boolean,
    @SerializedName("playerFormat")
    val playerFormat: String,
    @SerializedName("playerOrigin")
    val playerOrigin: String,
    @SerializedName("playerSuborigin")
    val playerSuborigin: String,
    @SerializedName("rootID")
    val rootID: Long,
    @SerializedName("shouldPlayInline")
    val shouldPlayInline: Boolean,
    @SerializedName("spherical")
    val spherical: Boolean,
    @SerializedName("sphericalParams")
    val sphericalParams: Any,
    @SerializedName("src")
    val src: String,
    @SerializedName("subtitlesSrc")
    val subtitlesSrc: Any,
    @SerializedName("trackingNodes")
    val trackingNodes: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("useOzLive")
    val useOzLive: Boolean,
    @SerializedName("videoDebuggerEnabled")
    val videoDebuggerEnabled: Boolean,
    @SerializedName("videoID")
    val videoID: String,
    @SerializedName("videoScrollUseLowThrottleRate")
    val videoScrollUseLowThrottleRate: Boolean,
    @SerializedName("videoURL")
    val videoURL: String,
    @SerializedName("videoViewabilityLoggingEnabled")
    val videoViewabilityLoggingEnabled: Boolean,
    @SerializedName("videoViewabilityLoggingPollingRate")
    val videoViewabilityLoggingPollingRate: Int,
    @SerializedName("width")
    val width: Int
) : Serializable
