/*
 * Binds each GameBean in the given list to a game_item cell showing its name and icon. Taps are
 * reported to the PreviewCallbackListener with event type 0, the bound position and the game.
 */
package com.lannetro.game.n

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lannetro.game.bean.GameBean
import com.lannetro.lite.R
import com.talriza.chat.base.listener.PreviewCallbackListener

/**
 * The game grid: icon and name; a tap hands the game to the listener (event type 0).
 */
class GameAdapter(
    private val games: MutableList<GameBean>,
    private val listener: PreviewCallbackListener
) : RecyclerView.Adapter<GameAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * requireViewById throws if game_item lacks the view, rather than returning null.
         */
        val icon: ImageView = view.requireViewById(R.id.game_icon)
        val name: TextView = view.requireViewById(R.id.game_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.game_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val game = games[position]
        holder.name.text = game.name
        if (game.icon.isNullOrEmpty()) {
            // With no icon URL, the game's own drawable is used, or the default drawable when
            // iconRes is 0.
            holder.icon.setImageResource(if (game.iconRes != 0) game.iconRes else R.drawable.ic_game_default)
        } else {
            // Glide ties the load to the view, so a recycled cell's earlier request is replaced by
            // the next bind.
            Glide.with(holder.icon).load(game.icon).into(holder.icon)
        }
        // The list sits behind AfRecyclerView's header, so the holder's adapter position is off by it.
        holder.itemView.setOnClickListener { listener.onItemEvent(0, position, game) }
    }

    override fun getItemCount(): Int = games.size

    /**
     * The row id is the game's own id, so games with equal ids get equal item ids.
     */
    override fun getItemId(position: Int): Long = games[position].id.toLong()
}
