/*
 * Rebuilds a label's spans once, on the first layout pass after this listener is registered. The
 * listener unregisters itself and reads the text back with getDisplayText. If that text is not
 * empty, it rebuilds it through SpanBuilder with the click span and main color. The first
 * prefix.length characters are split off as a separate leading part.
 */
package com.transsion.postdetail.subtitle.fragment

import android.text.style.ClickableSpan
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils
import com.galviza.utils.Logger
import span.SpanBuilder
import viewext.getDisplayText

class LanguageSpanLayoutListener(
    private val textView: AppCompatTextView,
    private val prefix: String,
    private val span: ClickableSpan,
) :
    OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removing itself first makes this run only once, so the text it assigns below cannot set
        // off the rebuild again on the next layout pass.
        textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val newText = textView.getDisplayText()
        if (newText.isNotEmpty()) {
            Logger.verbose(
                "ORSubtitle_dl_main",
                "Language, set new text, newText = $newText "
            )
            // Rebuild the spans on the laid-out text: prefix stays plain, the rest is clickable
            val result = SpanBuilder.builder().append(newText.substring(0, prefix.length))
                .append(newText.substring(prefix.length))
                .setClickSpan(textView, span)
                .setForegroundColor(ContextCompat.getColor(Utils.getApp(), com.tn.lib.widget.R.color.main))
            // The prefix must be the same string the caller put at the front, because its length
            // is the split point.
            textView.text = result.create()
        }

    }

}
