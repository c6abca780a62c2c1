/*
 * Shows the paged list of packs, one row each, using the DiffUtil callback passed in to compare
 * rows. Taps on a row or on its add button go to the ItemListener with that row's pack. For a pack
 * marked whitelisted, the add button is relabelled and disabled, so that pack cannot be added
 * again from its row.
 */
package com.lannetro.whatsappsticker.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.lannetro.whatsappsticker.FileNameCodec
import com.lannetro.whatsappsticker.R
import com.lannetro.whatsappsticker.bean.StickerPack
import com.lannetro.whatsappsticker.bean.StickerPackage
import com.talriza.chat.glide.AppGlideManager
import java.io.File

/** Rows of the server's packs: tray, name, publisher, and "add" (or "added" once in WhatsApp). */
class StickerPackListAdapter(
    private val listener: ItemListener,
    diffCallback: DiffUtil.ItemCallback<StickerPackage>
) : PagingDataAdapter<StickerPackage, StickerPackListAdapter.PackHolder>(diffCallback) {

    interface ItemListener {
        fun onAddClick(sticker: StickerPack?)
        fun onItemClick(sticker: StickerPack?)
    }

    class PackHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tray: ImageView = view.findViewById(R.id.sticker_pack_tray)
        val name: TextView = view.findViewById(R.id.sticker_pack_title)
        val publisher: TextView = view.findViewById(R.id.sticker_pack_publisher_name)
        val add: TextView = view.findViewById(R.id.sticker_pack_add)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PackHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sticker_pack, parent, false))

    override fun onBindViewHolder(holder: PackHolder, position: Int) {
        // getItem returns null for a placeholder row that has not loaded yet; the recycled row
        // then keeps whatever it showed before.
        val pack = getItem(position) ?: return
        holder.name.text = pack.name
        holder.publisher.text = pack.publisher
        val tray = File(FileNameCodec.trayImagePath(holder.itemView.context, pack.identifier, pack.trayImageFile))
        // The tray is read from the pack's saved folder. When that file is missing, the error
        // drawable is shown and no load is started.
        if (tray.exists()) AppGlideManager.with(holder.tray).load(tray).into(holder.tray) else holder.tray.setImageResource(R.drawable.sticker_error)
        holder.add.setText(if (pack.isWhitelisted) R.string.sticker_pack_added else R.string.sticker_pack_add)
        holder.add.isEnabled = !pack.isWhitelisted
        holder.add.setOnClickListener { listener.onAddClick(pack) }
        holder.itemView.setOnClickListener { listener.onItemClick(pack) }
    }
}
