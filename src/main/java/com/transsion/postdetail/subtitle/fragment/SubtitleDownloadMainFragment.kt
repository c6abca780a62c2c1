/*
 * Shows the entry page of the subtitle download flow and forwards user actions to the shared
 * subtitle view model. The search keyword comes in through the fragment arguments and fills the
 * search field. The field's watcher enables or dims the search button and keeps keyword in step
 * with each edit. Submitting writes the keyword and then page 3 to the view model. The language
 * list from the view model is sorted by code and joined into a "Language: names" label. Tapping
 * that label sets page 2, and a layout listener reapplies the label's spans.
 */
package com.transsion.postdetail.subtitle.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import base.BaseSubtitleFragment
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.Utils
import com.transsion.baselib.db.download.SubtitleLanguageMapBean
import databinding.FragmentSubtitleDownloadMainBinding
import java.util.ArrayList
import java.util.Collections
import com.galviza.utils.Logger
import span.SpanBuilder
import viewext.fitStatusBar

class SubtitleDownloadMainFragment : BaseSubtitleFragment<FragmentSubtitleDownloadMainBinding>() {

    /**
     * Replaced by each list the observer receives, so it points at the same list the observer
     * sorts in place.
     */
    private var languageList: List<SubtitleLanguageMapBean> = ArrayList()
    /**
     * Null until arguments are read, then overwritten on every edit of the search field.
     */
    private var keyword: String? = null
    override val pageName: String
        get() = ""

    override fun onFirstVisible() {
    }

    override fun onVisibleChanged() {
    }

    override fun isLazyLoad(): Boolean {
        return false
    }

    override fun isNetworkRequired(): Boolean {
        return false
    }

    override fun onFragmentHidden() {
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        arguments?.apply {
            // A missing key yields an empty string; with no arguments at all, keyword stays null.
            keyword = getString("EXTRA_KEYWORD") ?: ""

        }
        Logger.debug(
            "ORSubtitle_dl_main",
            "initView, keyword = $keyword"
        )
        mViewBinding?.searchBar?.topSpace?.fitStatusBar()
        mViewBinding?.searchBar?.tvCancel?.setOnClickListener {
            finishSelf()
        }
        mViewBinding?.searchBar?.tvSearch?.setOnClickListener {
            KeyboardUtils.hideSoftInput(it)
            // Submits the field's current text rather than the keyword property.
            mViewBinding?.etSearch?.text?.toString()?.let { text -> submitSearch(text) }
        }
        mViewBinding?.etSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // An empty field makes the search button unclickable and dims it to half opacity.
                if (s.isEmpty()) {
                    mViewBinding?.searchBar?.tvSearch?.isClickable = false
                    mViewBinding?.searchBar?.tvSearch?.alpha = 0.5f
                } else {
                    mViewBinding?.searchBar?.tvSearch?.isClickable = true
                    mViewBinding?.searchBar?.tvSearch?.alpha = 1.0f
                }
                keyword = s.toString()
            }

            override fun afterTextChanged(s: Editable) {

            }

        })
        // The watcher is added before this call, so its enable and dim rules can act on the
        // keyword passed in.
        mViewBinding?.etSearch?.setText(keyword)
    }


    companion object {

        /**
         * The keyword is stored under the same key that initView reads back.
         */
        fun newInstance(keyword: String): SubtitleDownloadMainFragment {
            val fragment = SubtitleDownloadMainFragment()
            val bundle = bundleOf(
                "EXTRA_KEYWORD" to keyword,
            )
            fragment.arguments = bundle
            return fragment
        }


    }

    override fun initViewModel() {
        // Without a parent fragment, nothing is observed and no loading is started.
        parentFragment?.let {
            Logger.info("ORSubtitle_dl_main", "initViewModel ")
            getSubtitleViewModel()?.languageListData()?.observe(it) { data ->
                languageList = data
                Logger.verbose(
                    "ORSubtitle_dl_main",
                    "Main get language search list success, size = ${data.size} ",
                )
                val tmpLanguageName = StringBuilder()
                if (data.size > 1) {
                    // Sorts the received list in place by lan code, so codes "fr" and "en" become
                    // "en", "fr".
                    Collections.sort(data) { o1, o2 ->
                        compareValues(o1.lan, o2.lan)
                    }
                }
                // Names are joined with commas and no spaces, for example "English,French".
                for (languageBean in data) {
                    if (tmpLanguageName.isNotEmpty()) {
                        tmpLanguageName.append(",")
                    }
                    tmpLanguageName.append(languageBean.lanName)
                }
                if (tmpLanguageName.isEmpty()) {
                    // Fall back to English when no language is available
                    tmpLanguageName.append("English")
                    // Setting this value makes the observer run again with a one-entry list, which
                    // takes the non-empty path and shows "English".
                    getSubtitleViewModel()?.languageListData()?.value = mutableListOf(
                        SubtitleLanguageMapBean(
                            "en",
                            "English",
                            true,
                        )
                    )
                }
                initLanguageText(
                    tmpLanguageName.toString(),
                )
            }
            // Both loads start only after the observer is attached, so their results reach it.
            getSubtitleViewModel()?.loadLanguageList()
            getSubtitleViewModel()?.loadData()

        }
    }


    override fun getViewBinding(inflater: LayoutInflater): FragmentSubtitleDownloadMainBinding {
        return FragmentSubtitleDownloadMainBinding.inflate(inflater)
    }


    private fun initLanguageText(newText: String) {
        val languageSpan = object : ClickableSpan() {
            // Page 2 is the language selection page.
            override fun onClick(widget: View) {
                // Switch to the language selection page
                getSubtitleViewModel()?.pageData()?.value = 2
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Overrides the link color set by super with the main color; the underline from
                // super is kept.
                ds.color = ContextCompat.getColor(Utils.getApp(), com.tn.lib.widget.R.color.main)
                ds.clearShadowLayer()
            }

        }
        Logger.debug("ORSubtitle_dl_main", "initLanguage = $newText ")
        val configLanguage =
            Utils.getApp().getString(com.transsion.postdetail.R.string.language_title) + ": "
        val textView = mViewBinding?.tvLanguage
        textView?.let {
            val result = SpanBuilder.builder().append(configLanguage)
                .append(newText)
                .setClickSpan(textView, languageSpan)
                .setForegroundColor(ContextCompat.getColor(Utils.getApp(), com.tn.lib.widget.R.color.main))
            textView.text = result.create()
            // Each call adds a fresh listener, and each one removes itself after its first layout.
            textView.viewTreeObserver.addOnGlobalLayoutListener(
                LanguageSpanLayoutListener(
                    textView,
                    configLanguage,
                    languageSpan
                )
            )
        }
    }

    private fun submitSearch(keyword: String) {
        // The keyword is written before the page changes, so it is already set when the search
        // result page is selected.
        getSubtitleViewModel()?.keywordData()?.value = keyword
        // Switch to the search result page
        getSubtitleViewModel()?.pageData()?.value = 3
    }
}
