/*
 * Builds the footer row of a paged list in code: a full-width frame with a spinner and a retry
 * message stacked at its centre, only one of them visible at a time. Each bind reads the load
 * state and shows the message for an error and the spinner otherwise. Only in the error case does
 * a tap call the retry lambda the owner supplied.
 */
package com.talriza.chat.common.paging

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import com.talriza.chat.common.R

/** The list's last row while a page loads (a spinner) or failed to load (tap to retry). */
class LoadStateFooterAdapter(private val retry: () -> Unit) : LoadStateAdapter<LoadStateFooterAdapter.FooterHolder>() {

    class FooterHolder(val root: FrameLayout) : RecyclerView.ViewHolder(root) {
        val progress = ProgressBar(root.context)
        val message = TextView(root.context).apply { setText(R.string.load_more_retry) }

        init {
            // RecyclerView.LayoutParams are used because the frame is the row itself, and the full
            // width makes the whole row the tap target.
            root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            root.addView(progress, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            root.addView(message, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState) = FooterHolder(FrameLayout(parent.context))

    override fun onBindViewHolder(holder: FooterHolder, loadState: LoadState) {
        val failed = loadState is LoadState.Error
        holder.progress.visibility = if (failed) android.view.View.GONE else android.view.View.VISIBLE
        holder.message.visibility = if (failed) android.view.View.VISIBLE else android.view.View.GONE
        // The listener is replaced on every bind, so a reused row that moves from error to loading
        // stops retrying.
        holder.root.setOnClickListener { if (failed) retry() }
    }
}
