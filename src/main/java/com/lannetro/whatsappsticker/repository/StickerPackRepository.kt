/*
 * Stores sticker packs as JSON files under the app's files directory and reads them back with
 * Gson. persist writes on the IO dispatcher. savedPacks lists every folder under stickers and
 * reads its pack file. The two user packs are loaded from disk or, if they were never saved, built
 * fresh in memory.
 */
package com.lannetro.whatsappsticker.repository

import android.content.Context
import com.google.gson.Gson
import com.lannetro.whatsappsticker.bean.StickerPack
import com.talriza.chat.common.app.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The sticker packs saved on the device: each in files/stickers/<identifier>/, its files beside
 * pack.json (the pack's data). The user's own packs ("vstatus") collect stickers from other packs.
 */
object StickerPackRepository {
    private const val PACK_FILE = "pack.json"
    private const val STATIC_PACK = "vstatus_static"
    private const val ANIMATED_PACK = "vstatus_animated"
    private val gson = Gson()

    /**
     * Maps a pack identifier to its folder under files/stickers. Both persist and read go through
     * it, so the folder layout is defined in one place.
     */
    fun packDir(context: Context, identifier: String?): File = File(File(context.filesDir, "stickers"), identifier ?: "")

    /**
     * A null pack is ignored. Otherwise the folder is created if needed and pack.json is
     * overwritten with the pack's current JSON.
     */
    suspend fun persist(stickerPack: StickerPack?) = withContext(Dispatchers.IO) {
        if (stickerPack == null) return@withContext
        val dir = packDir(AppContextHolder.get(), stickerPack.identifier)
        dir.mkdirs()
        File(dir, PACK_FILE).writeText(gson.toJson(stickerPack))
    }

    /** Every saved pack, read from its pack.json. */
    fun savedPacks(context: Context): List<StickerPack> =
        File(context.filesDir, "stickers").listFiles()?.sortedBy { it.name }?.mapNotNull { read(context, it.name) } ?: emptyList()

    /**
     * Returns null when the folder has no pack.json; this is how savedPacks skips folders and
     * files that are not packs.
     */
    fun read(context: Context, identifier: String): StickerPack? {
        val file = File(packDir(context, identifier), PACK_FILE)
        return if (file.exists()) gson.fromJson(file.readText(), StickerPack::class.java) else null
    }

    suspend fun loadStaticPack(context: Context): StickerPack = withContext(Dispatchers.IO) { ownPack(context, STATIC_PACK, false) }

    suspend fun loadAnimatedPack(context: Context): StickerPack = withContext(Dispatchers.IO) { ownPack(context, ANIMATED_PACK, true) }

    /**
     * A user pack that was never persisted comes back as a new empty pack. It is named from the
     * my_packs string, published under the app's label, and has image data version 1; it is not
     * written to disk here.
     */
    private fun ownPack(context: Context, identifier: String, animated: Boolean): StickerPack =
        read(context, identifier) ?: StickerPack(identifier, context.getString(com.lannetro.whatsappsticker.R.string.my_packs),
            context.applicationInfo.loadLabel(context.packageManager).toString(), "tray.png",
            "", "", "", "", "1", false, animated)
}
