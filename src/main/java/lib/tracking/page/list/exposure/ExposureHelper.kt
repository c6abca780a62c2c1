package lib.tracking.page.list.exposure

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Tells of each list item that comes into view: an item counts once at least [ratio] of its height
 * shows. With [onlyOnce] an item is told of once; with [checkOnIdle] the check runs
 * when a scroll comes to rest, else on every scroll step.
 */
class ExposureHelper(
    private val ratio: Float,
    private val onExposure: (position: Int, view: View) -> Unit,
    private val checkOnIdle: Boolean,
    private val onlyOnce: Boolean
) : RecyclerView.OnScrollListener() {
    private val exposed = HashSet<Int>()
    private val rect = Rect()

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) checkExposure(recyclerView)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (!checkOnIdle) checkExposure(recyclerView)
    }

    fun checkExposure(recyclerView: RecyclerView?) {
        recyclerView ?: return
        val visible = HashSet<Int>()
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            val position = recyclerView.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || child.height <= 0) continue
            if (!child.getLocalVisibleRect(rect)) continue
            if (rect.height() < child.height * ratio) continue
            visible.add(position)
            if (exposed.contains(position)) continue
            exposed.add(position)
            onExposure(position, child)
        }
        if (!onlyOnce) exposed.retainAll(visible)
    }
}
