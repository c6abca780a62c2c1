/*
 * Builds a yes/no dialog naming the source and target packs. On OK it hands the sticker index back
 * to the hosting activity; cancel just closes the dialog.
 */
package com.lannetro.whatsappsticker.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.lannetro.whatsappsticker.R
import com.lannetro.whatsappsticker.StickerPackDetailsActivity
import com.lannetro.whatsappsticker.bean.StickerPack

/** Asks whether to add sticker [index] of [source] to the user's pack [target]. */
class AddStickerDialog(activity: Activity, source: StickerPack, target: StickerPack, index: Int) {
    /**
     * The activity must be a StickerPackDetailsActivity, since the OK handler casts it before
     * calling addStickerToPack.
     */
    private val dialog = AlertDialog.Builder(activity)
        .setMessage(activity.getString(R.string.sticker_add_to_pack, source.name, target.name))
        .setPositiveButton(android.R.string.ok) { _, _ -> (activity as StickerPackDetailsActivity).addStickerToPack(index) }
        .setNegativeButton(android.R.string.cancel, null)
        .create()

    fun show() = dialog.show()
}
