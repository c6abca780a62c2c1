package com.lannetro.whatsappsticker.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lannetro.whatsappsticker.bean.StickerPack

/**
 * The details screen's pack to save and add to WhatsApp (stickerPackData), and the progress of
 * that request: (pack identifier, percent), -1 when it ended without a result.
 */
class StickerPackViewModel : ViewModel() {
    private val stickerPackData = MutableLiveData<StickerPack>()
    private val progressData = MutableLiveData<Pair<Any?, Int>>()
    private var whitelistRequestId: String? = null

    fun getStickerPackData(): MutableLiveData<StickerPack> = stickerPackData

    fun getProgressData(): LiveData<Pair<Any?, Int>> = progressData

    fun saveStickerPack(stickerPack: StickerPack?) {
        if (stickerPack == null) {
            progressData.value = Pair(null, -1)
            return
        }
        whitelistRequestId = null
        progressData.value = Pair(stickerPack.identifier, 0)
        stickerPackData.value = stickerPack
    }

    /** The pack WhatsApp added last. */
    fun setWhitelistRequestId(identifier: String?) {
        whitelistRequestId = identifier
    }

    /** The user stopped waiting for WhatsApp; a pack not yet added ends without a result. */
    fun cancelWhitelist() {
        val identifier = stickerPackData.value?.identifier
        if (identifier != whitelistRequestId) progressData.value = Pair(identifier, -1)
    }
}
