package com.lannetro.whatsappsticker

import android.content.Context
import com.lannetro.whatsappsticker.repository.StickerPackRepository
import java.io.File

/** Where a saved pack's files lie on the device. */
object FileNameCodec {
    fun trayImagePath(context: Context, identifier: String?, trayImageFile: String?): String =
        File(StickerPackRepository.packDir(context, identifier), trayImageFile ?: "").path

}
