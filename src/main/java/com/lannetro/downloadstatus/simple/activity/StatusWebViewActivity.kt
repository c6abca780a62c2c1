/*
 * Activity reached through the ARouter path shown, which hosts one status fragment under a toolbar
 * whose back button finishes the activity. setupContent applies an immersive status bar and sets
 * the layout, while initViews looks up the views, reads the bannerhtmlurl and sourceType extras,
 * and picks a video fragment for type 2 or an image fragment for type 3. Because the status bar is
 * immersive, the toolbar's top margin is moved down by the status-bar height once the toolbar has
 * been laid out.
 */
package com.lannetro.downloadstatus.simple.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.lannetro.downloadstatus.R
import com.lannetro.downloadstatus.simple.fragment.ImageStatusFragment
import com.lannetro.downloadstatus.simple.fragment.StatusFragment
import com.lannetro.downloadstatus.simple.fragment.VideoStatusFragment
import com.talriza.chat.common.ui.BaseActivity
import com.talriza.chat.common.utils.ScreenUtils

@Route(path = "/status/path_status_webview")
class StatusWebViewActivity : BaseActivity() {

    lateinit var fl_toolbar: View
    lateinit var ib_title_left: ImageButton
    lateinit var tvTitle: TextView

    private var bannerHtmlUrl: String? = null
    /**
     * Defaults to 2 when the intent has no sourceType extra; only 2 and 3 produce a fragment.
     */
    var sourceType : Int = 0
        private set
    var fragment : StatusFragment? = null
        private set

    override fun isSwipeBackEnabled(): Boolean = false

    override fun onAfterCreate(savedInstanceState: Bundle?) {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        fl_toolbar = findViewById<View>(R.id.fl_toolbar)!!
        // Posting defers the margin change until the toolbar has been attached and given layout
        // params by its parent.
        fl_toolbar.post {
            adjustToolbarMargin()
        }
        ib_title_left = findViewById<ImageButton>(R.id.ib_title_left)!!
        tvTitle = findViewById<TextView>(R.id.tv_title)!!
        ib_title_left.setOnClickListener {
            finish()
        }
        bannerHtmlUrl = intent.getStringExtra("bannerhtmlurl")
        sourceType = intent.getIntExtra("sourceType", 2)
        // Any other value leaves fragment null, so nothing is put into fl_container.
        when (sourceType) {
            2 -> {
                fragment = VideoStatusFragment.newInstance(bannerHtmlUrl)
            }
            3 -> {
                fragment = ImageStatusFragment.newInstance(bannerHtmlUrl)
            }
        }
        fragment?.apply {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, this)
                .commit()
        }
    }

    override fun setupContent(savedInstanceState: Bundle?) {
        ScreenUtils.setImmersiveStatusBar(this, true)
        setContentView(R.layout.activity_wa_webview)
    }

    private fun adjustToolbarMargin() {
        // The cast requires the toolbar's parent to be a ConstraintLayout; setting layoutParams
        // again makes the new margin take effect.
        val layoutParams = fl_toolbar.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topMargin = ScreenUtils.getStatusBarHeight(this@StatusWebViewActivity)
        fl_toolbar.layoutParams = layoutParams
    }
}
