/*
 * Shows the names of the saved sticker packs as a plain list with only an OK button.
 */
package com.lannetro.whatsappsticker.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.lannetro.whatsappsticker.R
import com.lannetro.whatsappsticker.repository.StickerPackRepository

/** The sticker settings: the packs saved on this device. */
class SettingsDialog(context: Context) {
    /**
     * The names are read from disk once, when the dialog object is made, and the items have no
     * click action.
     */
    private val dialog = AlertDialog.Builder(context)
        .setTitle(R.string.setting)
        .setItems(StickerPackRepository.savedPacks(context).map { it.name }.toTypedArray(), null)
        .setPositiveButton(android.R.string.ok, null)
        .create()

    fun show() = dialog.show()
}
