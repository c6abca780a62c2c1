/*
 * Binds each sticker of one pack to a grid cell and loads the first sticker into the header when
 * the adapter is built. Every image goes through load, which prefers a sticker's own identifier
 * over the pack's when finding its folder. Taps report the pack and the tapped position through
 * onStickerAddClick.
 */
package com.lannetro.whatsappsticker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.lannetro.whatsappsticker.bean.StickerPack
import com.talriza.chat.glide.AppGlideManager
import java.io.File

/**
 * The grid of a pack's stickers, read from the saved files (a copied sticker from its own pack's
 * folder); the first sticker also fills the header. A tap offers the sticker for the user's pack.
 */
class StickerAdapter(
    private val inflater: LayoutInflater,
    private val errorResource: Int,
    private val stickerPack: StickerPack,
    header: ShapeableImageView
) : RecyclerView.Adapter<StickerAdapter.StickerHolder>() {
    var onStickerAddClick: ((StickerPack, Int) -> Unit)? = null

    class StickerHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.sticker_preview)
    }

    init {
        // Skips the header when the pack has no stickers, since load indexes into the list.
        if (!stickerPack.stickers.isNullOrEmpty()) load(header, 0)
    }

    private fun load(view: ImageView, index: Int) {
        val sticker = stickerPack.stickers[index]
        val file = File(FileNameCodec.trayImagePath(view.context, sticker.identifier ?: stickerPack.identifier, sticker.imageFileName))
        // A missing file shows errorResource directly. An existing file that fails to load gets it
        // through Glide's error fallback.
        if (file.exists()) AppGlideManager.with(view).load(file).error(errorResource).into(view) else view.setImageResource(errorResource)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = StickerHolder(inflater.inflate(R.layout.item_sticker, parent, false))

    override fun onBindViewHolder(holder: StickerHolder, position: Int) {
        load(holder.image, position)
        // The position is read at tap time, so it follows later moves. It can be
        // RecyclerView.NO_POSITION if the item was removed.
        holder.itemView.setOnClickListener { onStickerAddClick?.invoke(stickerPack, holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = stickerPack.stickers?.size ?: 0
}
