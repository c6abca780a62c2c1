package com.lannetro.whatsappsticker.store

import com.lannetro.whatsappsticker.bean.StickerPack
import com.lannetro.whatsappsticker.repository.StickerPackRepository

/** Saves a downloaded pack with the other saved packs. */
object StickerPackStore {
    suspend fun save(stickerPack: StickerPack) = StickerPackRepository.persist(stickerPack)
}
