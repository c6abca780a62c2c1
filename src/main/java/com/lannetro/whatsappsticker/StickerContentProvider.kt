/*
 * Answers WhatsApp's queries over the packs saved through StickerPackRepository. The matcher maps
 * each URI to metadata rows, sticker rows or an image file, and every write is refused. The
 * provider keeps no pack state of its own; every call reads the repository. The pack id is the
 * last path segment for metadata and stickers, and the second-to-last for assets.
 */
package com.lannetro.whatsappsticker

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.lannetro.whatsappsticker.bean.StickerPack
import com.lannetro.whatsappsticker.repository.StickerPackRepository
import java.io.File
import java.io.FileNotFoundException

/**
 * The provider WhatsApp reads the saved packs from, in WhatsApp's sticker provider contract:
 * metadata (all packs or one), a pack's stickers, and the image files (stickers_asset/<pack>/<file>).
 */
class StickerContentProvider : ContentProvider() {
    private val matcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        addURI(AUTHORITY, "metadata", METADATA)
        addURI(AUTHORITY, "metadata/*", METADATA_SINGLE)
        addURI(AUTHORITY, "stickers/*", STICKERS)
        addURI(AUTHORITY, "stickers_asset/*/*", ASSET)
    }

    /**
     * Nothing to set up here, since all data is read on each call.
     */
    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        // Before the provider is attached there is no context, and no cursor is returned.
        val context = context ?: return null
        return when (matcher.match(uri)) {
            METADATA -> metadata(StickerPackRepository.savedPacks(context))
            // An unknown id gives an empty cursor, because listOfNotNull drops the null read.
            METADATA_SINGLE -> metadata(listOfNotNull(StickerPackRepository.read(context, uri.lastPathSegment!!)))
            STICKERS -> MatrixCursor(arrayOf("sticker_file_name", "sticker_emoji")).apply {
                StickerPackRepository.read(context, uri.lastPathSegment!!)?.stickers?.forEach {
                    // Emojis are joined with commas; a sticker without any gets an empty column.
                    addRow(arrayOf(it.imageFileName, it.emojis?.joinToString(",") ?: ""))
                }
            }
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
    }

    /**
     * Values follow the METADATA_COLUMNS order. The iOS link is always empty, and the two flags
     * become 1 or 0, e.g. an animated pack with caching allowed gives 0 then 1.
     */
    private fun metadata(packs: List<StickerPack>) = MatrixCursor(METADATA_COLUMNS).apply {
        packs.forEach {
            addRow(arrayOf(it.identifier, it.name, it.publisher, it.trayImageFile, it.androidPlayStoreLink ?: "", "",
                it.publisherEmail ?: "", it.publisherWebsite ?: "", it.privacyPolicyWebsite ?: "", it.licenseAgreementWebsite ?: "",
                it.imageDataVersion, if (it.avoidCache) 1 else 0, if (it.isAnimatedStickerPack) 1 else 0))
        }
    }

    /** A sticker copied from another pack is read from that pack's folder. */
    override fun openAssetFile(uri: Uri, mode: String): AssetFileDescriptor? {
        if (matcher.match(uri) != ASSET) throw FileNotFoundException(uri.toString())
        val context = context ?: return null
        val (identifier, fileName) = uri.pathSegments.let { it[it.size - 2] to it[it.size - 1] }
        // Finds which pack the file came from: the matching sticker's own identifier, or null when
        // no sticker matches or it has no identifier.
        val owner = StickerPackRepository.read(context, identifier)?.stickers?.firstOrNull { it.imageFileName == fileName }?.identifier
        var file = File(FileNameCodec.trayImagePath(context, owner ?: identifier, fileName))
        // Falls back to the requested pack's folder, then to a bundled asset of that name; openFd
        // throws if that is missing too.
        if (!file.exists()) file = File(FileNameCodec.trayImagePath(context, identifier, fileName))
        if (!file.exists()) return context.assets.openFd(fileName)
        return AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length())
    }

    override fun getType(uri: Uri): String? = when (matcher.match(uri)) {
        METADATA -> "vnd.android.cursor.dir/vnd.$AUTHORITY.metadata"
        METADATA_SINGLE -> "vnd.android.cursor.item/vnd.$AUTHORITY.metadata"
        STICKERS -> "vnd.android.cursor.dir/vnd.$AUTHORITY.stickers"
        // Only a .png name is reported as PNG; every other name is reported as WebP.
        ASSET -> if (uri.lastPathSegment!!.endsWith(".png")) "image/png" else "image/webp"
        else -> null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException()
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = throw UnsupportedOperationException()
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int =
        throw UnsupportedOperationException()

    companion object {
        const val AUTHORITY = "com.lannetro.lite.stickercontentprovider"
        private const val METADATA = 1
        private const val METADATA_SINGLE = 2
        private const val STICKERS = 3
        private const val ASSET = 4
        private val METADATA_COLUMNS = arrayOf(
            "sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher", "sticker_pack_icon",
            "android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email", "sticker_pack_publisher_website",
            "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website", "image_data_version",
            "whatsapp_will_not_cache_stickers", "animated_sticker_pack"
        )
    }
}
