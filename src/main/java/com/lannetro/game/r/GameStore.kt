/*
 * Wraps the private game_store preferences file. Each getStorage call makes a new Storage over the
 * same file, and putString writes asynchronously through apply.
 */
package com.lannetro.game.r

import android.content.Context
import com.talriza.chat.common.app.AppContextHolder

/**
 * The game list's own key-value store (a preferences file).
 */
object GameStore {
    class Storage internal constructor() {
        private val prefs = AppContextHolder.getAppContext().getSharedPreferences("game_store", Context.MODE_PRIVATE)

        fun getString(key: String, defValue: String?): String? = prefs.getString(key, defValue)

        fun putString(key: String, value: String?) {
            prefs.edit().putString(key, value).apply()
        }
    }

    @JvmStatic
    fun getStorage(): Storage = Storage()
}
