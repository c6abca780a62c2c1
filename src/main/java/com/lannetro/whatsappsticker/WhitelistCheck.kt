package com.lannetro.whatsappsticker

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri

/**
 * Asks WhatsApp (and WhatsApp Business) whether a pack of this app is already added, through the
 * whitelist-check provider they export. True only if some WhatsApp is installed and every
 * installed one has the pack.
 */
object WhitelistCheck {
    private val WHATSAPP_PACKAGES = arrayOf("com.whatsapp", "com.whatsapp.w4b")

    fun isWhitelisted(context: Context, identifier: String): Boolean {
        val installed = WHATSAPP_PACKAGES.filter { isInstalled(context, it) }
        return installed.isNotEmpty() && installed.all { isWhitelistedIn(context, it, identifier) }
    }

    private fun isInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getApplicationInfo(packageName, 0).enabled
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    private fun isWhitelistedIn(context: Context, packageName: String, identifier: String): Boolean {
        val uri = Uri.Builder().scheme("content").authority("$packageName.provider.sticker_whitelist_check")
            .appendPath("is_whitelisted")
            .appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
            .appendQueryParameter("identifier", identifier).build()
        return try {
            context.contentResolver.query(uri, null, null, null, null)?.use {
                it.moveToFirst() && it.getInt(it.getColumnIndexOrThrow("result")) == 1
            } ?: false
        } catch (e: RuntimeException) {
            false
        }
    }
}

/** The details screen's name for [WhitelistCheck]. */
typealias WhitelistChecker = WhitelistCheck
