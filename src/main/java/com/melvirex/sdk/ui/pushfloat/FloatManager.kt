package com.melvirex.sdk.ui.pushfloat

/**
 * Tracks whether the in-app push card is showing; the card tells it when it closes.
 */
class FloatManager private constructor() {
    @Volatile
    var isShowing = false
        private set

    fun open() {
        isShowing = true
    }

    fun close() {
        isShowing = false
    }

    companion object {
        @JvmStatic
        val instance: FloatManager by lazy { FloatManager() }
    }
}
