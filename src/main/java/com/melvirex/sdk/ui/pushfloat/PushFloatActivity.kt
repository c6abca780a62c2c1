/*
 * Shows a pushed message as a floating card in its own activity. show finishes any
 * PushFloatActivity that is on top, then starts a new one 500 ms later on the main looper, passing
 * the texts and deep link as intent extras while the cover bitmap waits in a companion field.
 * onCreate binds the views and click listeners, then bindIntentData fills them. Tapping the root
 * or close icon just finishes; tapping the layer posts a click event, opens the deep link and
 * finishes.
 */
package com.melvirex.sdk.ui.pushfloat

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.melvirex.sdk.ui.pushfloat.event.PushFloatClickEvent
import com.lannetro.lite.R
import com.talriza.chat.common.base.BaseActivity2
import org.greenrobot.eventbus.EventBus

class PushFloatActivity : BaseActivity2(), View.OnClickListener {
    private var rootView: View? = null
    private var coverView: ImageView? = null
    private var closeView: ImageView? = null
    private var titleView: TextView? = null
    private var describeView: TextView? = null
    private var buttonView: TextView? = null
    private var layerView: RelativeLayout? = null
    private var deepLink: String? = null

    companion object {
        /**
         * Shared by every instance: each startWithExtras overwrites it and bindIntentData reads
         * it, so the newest show decides the cover.
         */
        private var pendingCover: Bitmap? = null

        private fun startWithExtras(
            context: Context,
            coverUrl: String?,
            resource: Bitmap,
            data: Map<String, String>
        ) {
            val intent = Intent(context, PushFloatActivity::class.java)
            // Needed because the caller's context may not be an Activity, and starting an activity
            // from such a context requires a new task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("intent_push_float_cover", coverUrl)
            // The bitmap is kept in memory rather than in the intent, which carries only the URL
            // under this key.
            pendingCover = resource
            intent.putExtra("intent_push_float_title", data["title"])
            intent.putExtra("intent_push_float_dec", data["desc"])
            intent.putExtra("intent_push_float_btn", data["btn_txt"])
            intent.putExtra("intent_push_float_deep_link", data["deeplink"])
            context.startActivity(intent)
        }

        fun show(context: Context, data: Map<String, String>, coverUrl: String?, resource: Bitmap) {
            val resumedActivity = ActivityUtils.getTopActivity()
            // The old card is finished at once, while the replacement only starts after the delay
            // below.
            if (resumedActivity is PushFloatActivity) {
                resumedActivity.finish()
            }

            // Start the activity after a 500 ms delay
            val delayStart = 500L
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                startWithExtras(context, coverUrl, resource, data)
            }, delayStart)
        }
    }

    private fun postTexts(title: String?, desc: String?) {
        // Posting to the button queues the work until after layout, when the button has a width;
        // read any earlier, the width would be 0 and the margin only 24 dp.
        buttonView?.post {
            applyTexts(title, desc)
        }
    }

    private fun PushFloatActivity.applyTexts(title: String?, desc: String?) {
        // The title and description get a right margin of the button width plus 24 dp, so
        // their text never runs under the button.
        val margin: Int? = buttonView?.width?.plus(SizeUtils.dp2px(24.0f))
        // Null only when buttonView is null. Example: a 200 px button at a density of 2 gives 200
        // + 48 = 248 px of margin.
        if (margin != null) {
            val descLayoutParams = describeView?.layoutParams as RelativeLayout.LayoutParams
            val titleLayoutParams = titleView?.layoutParams as RelativeLayout.LayoutParams
            descLayoutParams.rightMargin = margin
            titleLayoutParams.rightMargin = margin
        }
        titleView?.text = title
        describeView?.text = desc
    }

    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        FloatManager.instance.close()
    }

    private fun reportClick() {
        val entity = PushFloatClickEvent()
        entity.type = "1"
        EventBus.getDefault().post(entity)
    }

    private fun bindIntentData() {
        deepLink = intent?.getStringExtra("intent_push_float_deep_link")
        val bitmap = pendingCover
        val title = intent?.getStringExtra("intent_push_float_title")
        val desc = intent?.getStringExtra("intent_push_float_dec")
        var btn = intent?.getStringExtra("intent_push_float_btn")
        // Labels over six characters are cut to their first six plus an ellipsis, e.g. "Download
        // now" becomes "Downlo..."; a label of exactly six is kept.
        if (!btn.isNullOrEmpty() && btn.length > 6) {
            btn = btn.substring(0, 6) + "..."
        }
        // With no label the button is hidden and the texts are set directly, with no margin
        // change.
        if (TextUtils.isEmpty(btn)) {
            buttonView?.visibility = View.GONE
            titleView?.text = title
            describeView?.text = desc
        } else {
            buttonView?.visibility = View.VISIBLE
            buttonView?.text = btn
            postTexts(title, desc)
        }
        // A null cover leaves whatever image the layout gives the view.
        if (bitmap != null) {
            coverView?.setImageBitmap(bitmap)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this runs before
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.push_float_activity)
        rootView = findViewById(R.id.root_push_float)
        coverView = findViewById(R.id.iv_content_cover)
        closeView = findViewById(R.id.iv_push_close)
        titleView = findViewById(R.id.tv_theme_title)
        describeView = findViewById(R.id.tv_describe)
        buttonView = findViewById(R.id.btn_make)
        layerView = findViewById(R.id.rl_push_layer)
        rootView?.setOnClickListener(this)
        closeView?.setOnClickListener(this)
        layerView?.setOnClickListener(this)
        bindIntentData()
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when {
            // The root and close icon both dismiss the card without posting any event.
            id != null && id == R.id.root_push_float -> finish()
            id != null && id == R.id.iv_push_close -> finish()
            id != null && id == R.id.rl_push_layer -> {
                // Without a deep link a tap on the layer does nothing and the card stays open.
                if (TextUtils.isEmpty(deepLink)) {
                    return
                }
                // The event is posted before the deep link is opened, so listeners hear of the
                // click even if the link's activity fails to start.
                reportClick()
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deepLink))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finish()
            }
            else -> {
            }
        }
    }
}
