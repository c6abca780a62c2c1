package com.melvirex.sdk.ui.pushfloat.event

/**
 * Posted on the event bus when the in-app push card is tapped; type "1" is a tap that opened the
 * card's link.
 */
class PushFloatClickEvent {
    var type: String? = null
}
