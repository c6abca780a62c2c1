package com.lannetro.game

/**
 * Texts of the game list.
 */
object GameStrings {
    const val networkError = "No network. Check your connection and try again."
}
