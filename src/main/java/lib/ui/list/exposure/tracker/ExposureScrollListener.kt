package lib.ui.list.exposure.tracker

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Reports each list item once when at least [ratio] of it is on screen: onExposed(position, view).
 * With [reportAgain] an item is reported again after it left the screen; with [checkOnIdle] the
 * check runs when scrolling stops, else on every scroll step.
 */
class ExposureScrollListener(
    private val ratio: Float,
    private val onExposed: (Int, View?) -> Unit,
    private val reportAgain: Boolean,
    private val checkOnIdle: Boolean
) : RecyclerView.OnScrollListener() {
    private val exposed = HashSet<Int>()

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (checkOnIdle && newState == RecyclerView.SCROLL_STATE_IDLE) {
            checkExposure(recyclerView)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (!checkOnIdle) {
            checkExposure(recyclerView)
        }
    }

    fun checkExposure(recyclerView: RecyclerView?) {
        val list = recyclerView ?: return
        val visible = HashSet<Int>()
        val rect = Rect()
        for (i in 0 until list.childCount) {
            val child = list.getChildAt(i)
            val position = list.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || child.height == 0) continue
            if (child.getLocalVisibleRect(rect) && rect.height() >= child.height * ratio) {
                visible.add(position)
                if (exposed.add(position)) {
                    onExposed(position, child)
                }
            }
        }
        if (reportAgain) {
            exposed.retainAll(visible)
        }
    }
}
