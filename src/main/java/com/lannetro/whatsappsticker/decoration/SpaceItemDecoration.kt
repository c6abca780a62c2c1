package com.lannetro.whatsappsticker.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Space around each item, and extra space below the last one so it can scroll clear of overlays. */
class SpaceItemDecoration(private val space: Int, private val bottomSpace: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(space, space, space, space)
        if (parent.getChildAdapterPosition(view) == state.itemCount - 1) outRect.bottom += bottomSpace
    }
}
