/*
 * Shows one sticker pack received through the intent as a grid of stickers, with its tray icon and
 * a whitelist status card, and lets the user copy single stickers into a separate result pack.
 * onCreate reads the pack and builds the grid, and onResume starts a background whitelist check
 * whose answer repaints the card. An add tap loads the result pack and opens AddStickerDialog, and
 * addStickerToPack builds a new sticker list and hands a copied pack to the view model. Packs
 * emitted by the view model are persisted and then whitelisted, re-checked or confirmed. Progress
 * values from the view model open and close the shared loading dialog, and stickerPack, resultPack
 * and isVstatusPack tie these steps together.
 */
package com.lannetro.whatsappsticker

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.imageview.ShapeableImageView
import com.lannetro.whatsappsticker.bean.Sticker
import com.lannetro.whatsappsticker.bean.StickerPack
import com.lannetro.whatsappsticker.decoration.SpaceItemDecoration
import com.lannetro.whatsappsticker.repository.StickerPackRepository
import com.lannetro.whatsappsticker.dialog.AddStickerDialog
import com.lannetro.whatsappsticker.dialog.SettingsDialog
import com.lannetro.whatsappsticker.viewmodel.StickerPackViewModel
import com.talriza.chat.glide.AppGlideManager
import com.talriza.chat.common.dialog.LoadingDialog
import com.talriza.chat.common.utils.ScreenUtils

import java.io.File
import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Most view fields stay null until onCreate runs past its early finish, which is why later code
 * dereferences them with !!.
 */
class StickerPackDetailsActivity : BaseStickerActivity() {
    private var recyclerView: RecyclerView? = null
    private var gridLayoutManager: GridLayoutManager? = null
    private var adapter: StickerAdapter? = null
    /**
     * Starting at 0 rather than 3 means a first layout pass at zero width computes 0, matches this
     * value and leaves the manager at its initial 3 columns.
     */
    private var spanCount = 0
    private var whitelistCard: CardView? = null
    private var whitelistText: TextView? = null
    private var stickerPack: StickerPack? = null
    /**
     * A fresh task is created on every resume and cancelled on pause, so the whitelist state is
     * re-checked each time the screen returns.
     */
    private var whitelistTask: WhitelistCheckTask? = null
    /**
     * Reset and set in onAddToWhatsAppResult only to choose the flag passed to StickerStatsLogger.
     */
    private var isVstatusPack = false
    private var viewModel: StickerPackViewModel? = null
    /**
     * Target pack that single stickers are copied into; loaded in onStickerAddClick and required
     * non-null by showAddStickerDialog and addStickerToPack.
     */
    private var resultPack: StickerPack? = null
    private var progressDialog: LoadingDialog? = null
    private fun updateSpanCount() {
        // Columns are the floor of list width over the cell size, e.g. a 1080 px list with 270 px
        // cells gives 4 columns and a 1000 px list gives 3.
        setSpanCount(recyclerView!!.width / recyclerView!!.context.resources.getDimensionPixelSize(R.dimen.sticker_pack_details_image_size))
    }

    private fun setSpanCount(spanCount: Int) {
        // Skips work when the count is unchanged, because the global layout listener calls this on
        // every layout pass.
        if (this.spanCount != spanCount) {
            gridLayoutManager?.spanCount = spanCount
            this.spanCount = spanCount
            // Rebinds every item so the cells are laid out again for the new column count.
            adapter?.notifyDataSetChanged()
        }
    }

    override fun getPageId(): Int =
        26

    override fun logPageType(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sticker_pack_details)
        val showUpButton = intent.getBooleanExtra("show_up_button", false)
        // Without a pack nothing can be shown, so the activity closes before any view is touched,
        // and all later !! uses of stickerPack rely on this return.
        stickerPack = intent.getParcelableExtra("sticker_pack")
        if (stickerPack == null) {
            finish()
            return
        }
        val packNameTextView = findViewById<TextView>(R.id.pack_name)
        val packPublisherTextView = findViewById<TextView>(R.id.pack_publisher)
        val packTrayIcon = findViewById<ShapeableImageView>(R.id.tray_image)
        val headerImageUi = findViewById<ShapeableImageView>(R.id.pack_header_bg)
        whitelistCard = findViewById(R.id.whitelist_card)
        whitelistText = findViewById(R.id.whitelist_status_info)
        // Three columns is only a placeholder until the first layout pass gives the list a real
        // width.
        gridLayoutManager = GridLayoutManager(this, 3)
        recyclerView = findViewById(R.id.sticker_list)
        if (recyclerView != null) {
            recyclerView?.layoutManager = gridLayoutManager
            // The listener recomputes the column count on every layout, so a size change such as
            // rotation re-flows the grid.
            recyclerView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
            recyclerView?.addOnScrollListener(scrollListener)
            if (adapter == null) {
                adapter = StickerAdapter(
                    layoutInflater,
                    R.drawable.sticker_error,
                    stickerPack!!,
                    headerImageUi
                )
                recyclerView?.adapter = adapter
            }

            // Extra bottom spacing is derived from 80 by ScreenUtils and passed as the second
            // argument of SpaceItemDecoration.
            val bottomHeight = ScreenUtils.getScreenDimension(
                recyclerView!!.context,
                80
            )
            recyclerView!!.addItemDecoration(SpaceItemDecoration(0, bottomHeight))
        }
        // Taps on an add control in the adapter arrive here with the source pack and the sticker's
        // index.
        adapter?.onStickerAddClick = { pack, index ->
            onStickerAddClick(pack, index)
        }
        packNameTextView.text = stickerPack?.name
        packPublisherTextView.text = stickerPack?.publisher
        packTrayIcon.setImageResource(R.drawable.sticker_error)
        // A tray file already cached on disk under the pack identifier is preferred; otherwise the
        // pack's own tray image reference is loaded.
        var imageUri = stickerPack?.trayImageFile
        val localPath = FileNameCodec.trayImagePath(this, stickerPack?.identifier, imageUri)
        if (File(localPath).exists()) {
            imageUri = localPath
        }
        // The image is only preloaded into the disk and memory caches; the view keeps the
        // sticker_error drawable set above unless the preload succeeds.
        AppGlideManager.with(packTrayIcon).load(imageUri).diskCacheStrategy(DiskCacheStrategy.ALL)
            .listener(object : RequestListener<Drawable?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any,
                    target: Target<Drawable?>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide finish its normal failure handling, and nothing
                    // replaces the error drawable.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any,
                    target: Target<Drawable?>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // After a successful preload, a second request puts the same image into the
                    // view.
                    AppGlideManager.with(packTrayIcon).load(imageUri).into(packTrayIcon)
                    return false
                }

            })
            .preload()
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(showUpButton)
            // The up button and the title follow the same extra: "my packs" when it is shown,
            // otherwise the singular form of the add-to-status-pack plural.
            supportActionBar!!.title =
                if (showUpButton) resources.getString(R.string.my_packs) else resources.getQuantityString(
                    R.plurals.add_to_wastatus_pack_title,
                    1
                )
        }
        val localStatusTip = findViewById<View>(R.id.local_status_tip_view)
        // The local status tip is shown only for animated packs.
        localStatusTip.visibility = if (!stickerPack!!.isAnimatedStickerPack) View.GONE else View.VISIBLE
        findViewById<View>(R.id.header_back).setOnClickListener {
            onBackClick(it)
        }
        findViewById<View>(R.id.header_options).setOnClickListener {
            onOverflowClick(it)
        }
        // Observers are attached last, after every view and the adapter exist, since their
        // callbacks open dialogs and read stickerPack.
        initViewModel()
    }

    // update whitelist status when the whitelist check is done
    class WhitelistCheckTask(stickerPackListActivity: StickerPackDetailsActivity) :
        AsyncTask<StickerPack, Void?, Boolean>() {
        /**
         * A weak reference keeps the running task from holding the activity alive; once the
         * activity is collected both callbacks do nothing, and doInBackground reports false.
         */
        private val activityReference: WeakReference<StickerPackDetailsActivity?>
        override fun doInBackground(vararg stickerPacks: StickerPack): Boolean {
            // Only the first pack passed to execute is checked.
            val stickerPack = stickerPacks[0]
            val stickerPackListActivity = activityReference.get() ?: return false
            return WhitelistChecker.isWhitelisted(stickerPackListActivity, stickerPack.identifier)
        }

        override fun onPostExecute(whitelistResult: Boolean) {
            val stickerPackListActivity = activityReference.get()
            // Runs on the main thread, so the whitelist card can be changed directly.
            stickerPackListActivity?.updateWhitelistUi(whitelistResult)
        }

        init {
            activityReference = WeakReference(stickerPackListActivity)
        }
    }

    override fun useImmersiveMode(): Boolean {
        return true
    }

    /**
     * The dialog's cancel button and a cancel of the dialog itself both stop the pending whitelist
     * work and log a cancel event.
     */
    private fun onProgressCancelClick(v: View) {
        viewModel?.cancelWhitelist()
        dismissProgressDialog(true)
    }

    private fun onProgressDismiss(it: DialogInterface) {
        viewModel?.cancelWhitelist()
        dismissProgressDialog(true)
    }

    private fun showProgressDialog() {
        // Created once on first use and then reused, so the listeners are registered only once.
        if (null == progressDialog) {
            progressDialog = LoadingDialog(this)
            progressDialog?.setOnCancelClickListener {
                onProgressCancelClick(it)
            }
            progressDialog?.setOnCancelListener {
                onProgressDismiss(it)
            }
        }
        progressDialog?.show()
    }

    private fun hideProgressDialog() {
        dismissProgressDialog(false)
    }

    private fun dismissProgressDialog(isCanceled: Boolean) {
        progressDialog?.dismiss()
        // Only user cancellations are logged; hideProgressDialog passes false and logs nothing.
        if (isCanceled) {
            // progress canceled
            StickerStatsLogger.logEvent(
                stickerPack
                , false, 0, 0
            )
        }
    }

    private fun showAddStickerDialog(stickerPack: StickerPack , index:Int) {
        hideProgressDialog()
        // resultPack must already be loaded, which onStickerAddClick does just before calling
        // this.
        AddStickerDialog(this, stickerPack , resultPack!! , index).show()
    }

    private fun initViewModel() {
        viewModel = ViewModelProvider(this)[StickerPackViewModel::class.java]
        // Both observers are tied to this activity's lifecycle, so updates stop once it is
        // destroyed.
        viewModel?.getStickerPackData()?.observe(this) {
            observeStickerPack(it)
        }
        viewModel?.getProgressData()?.observe(this) {
            onProgressUpdate(it)
        }
    }

    private fun observeStickerPack(stickerPack: StickerPack) {
        // The emitted pack is persisted first; then packs whose identifier contains "vstatus" go
        // through checkVstatusPack, which saves the result pack again when it returns false. Other
        // packs request whitelisting when not yet whitelisted and otherwise show a confirmation
        // toast.
        lifecycleScope.launch {
            StickerPackRepository.persist(stickerPack)
            if (stickerPack.identifier.contains("vstatus")) {
                if (!checkVstatusPack(stickerPack.identifier, stickerPack.name)) {
                    StickerPackRepository.persist(resultPack)
                }
            } else if (!stickerPack.isWhitelisted) {
                requestWhitelist(stickerPack.identifier, stickerPack.name)
            } else {
                showToast(getString(R.string.whitelisted_toast, stickerPack.name))
            }
        }
    }

    private fun onProgressUpdate(it: Pair<Any?, Int>) {
        val progress = it.second
        // 100 means finished and -1 means failed, and both close the dialog; any other value, e.g.
        // 40, opens the dialog if needed and shows 40.
        if (progress == 100 || progress == -1) {
            hideProgressDialog()
        } else {
            showProgressDialog()
            progressDialog?.updateProgress(progress)
        }
    }

    override fun eventObjectId(): HashMap<String, String> {
        // The pack id and page id are added only when the pack has an identifier, on top of
        // whatever the base class returns.
        val eventId = super.eventObjectId() ?: HashMap()
        stickerPack?.identifier?.let {
            eventId["emoji_set_id"] = it
            eventId["page_id"] = getPageId().toString()
        }
        return eventId
    }

    override fun onAddToWhatsAppResult(isAdded: Boolean) {
        super.onAddToWhatsAppResult(isAdded)
        hideProgressDialog()
        // Cleared first so that only a "vstatus" pack, checked below, is logged as such.
        isVstatusPack = false
        val value = viewModel?.getStickerPackData()?.value
        if (value != null) {
            if (isAdded) {
                // The whitelist query runs on the IO dispatcher and its answer is written back on
                // the main thread later, so the flag is still the old one when this method
                // returns.
                val wa = lifecycleScope.async(Dispatchers.IO) {
                    WhitelistChecker.isWhitelisted(this@StickerPackDetailsActivity, value.identifier)
                }
                lifecycleScope.launch {
                    val isWhitelisted = wa.await()
                    value.isWhitelisted = isWhitelisted
                }
            }
            // For "vstatus" packs a successful add makes the view model's pack the new result
            // pack, while a failed add persists the previous result pack again.
            if (value.identifier.contains("vstatus")) {
                isVstatusPack = true
                if (isAdded) {
                    resultPack =  value
                } else {
                    resultPack?.let {
                        lifecycleScope.launch {
                            StickerPackRepository.persist(it)
                        }
                    }
                }
            }
        }
        // Both outcomes are logged with 1 as the third argument, and only the fourth argument
        // differs; only success records the displayed pack's identifier as the whitelist request
        // id.
        if (isAdded) {
            viewModel?.setWhitelistRequestId(stickerPack?.identifier)
            StickerStatsLogger.logEvent(
                stickerPack,
                isVstatusPack, 1, 1
            )
        } else {
            StickerStatsLogger.logEvent(
                stickerPack,
                isVstatusPack, 1, 0
            )
        }
    }

    private fun onStickerAddClick(stickerPack: StickerPack, index: Int) {
        showProgressDialog()
        lifecycleScope.launch {
            // The target pack type matches the source: static sources load the static result pack
            // and animated sources load the animated one.
            resultPack = if (!stickerPack.isAnimatedStickerPack) {
                StickerPackRepository.loadStaticPack(this@StickerPackDetailsActivity)
            } else {
                StickerPackRepository.loadAnimatedPack(this@StickerPackDetailsActivity)
            }
            // The whitelist query for the result pack runs on IO, and its result is applied in a
            // separate coroutine, so the dialog opens without waiting and may first see an old
            // isWhitelisted value.
            val wa = lifecycleScope.async(Dispatchers.IO) {
                WhitelistChecker.isWhitelisted(this@StickerPackDetailsActivity, resultPack!!.identifier)
            }
            lifecycleScope.launch {
                resultPack?.isWhitelisted = wa.await()
            }
            showAddStickerDialog(stickerPack, index)
        }
    }

    private fun onBackClick(v: View) {
        onBackPressed()
    }

    private fun onOverflowClick(v: View) {
        showOverflowMenu(v)
    }

    private fun showOverflowMenu(anchor: View) {
        val popup = PopupMenu(
            ContextThemeWrapper(this, R.style.TransparentPopupMenu),
            anchor
        )
        // Feedback opens the settings route with feedback set to true, settings opens
        // SettingsDialog, and every item click is reported as handled.
        popup.menuInflater.inflate(R.menu.overflow_game_menu, popup.menu)
        popup.setOnMenuItemClickListener {
            val itemId = it.itemId
            if (itemId == R.id.feedback) {
                ARouter.getInstance().build("/main/setting").withBoolean("feedback", true).navigation()
            } else if (itemId == R.id.settings) {
                SettingsDialog(this).show()
            }
            true
        }
        popup.show()
    }

    private fun onWhitelistRequestClick(v: View) {
        // The dialog stays open until the progress observer receives 100 or -1.
        showProgressDialog()
        viewModel?.saveStickerPack(stickerPack)
    }

    private fun updateWhitelistUi(isWhitelisted: Boolean) {
        // label the whitelist status
        stickerPack?.isWhitelisted = isWhitelisted
        if (isWhitelisted) {
            // A whitelisted card is grey, has no icon and ignores clicks; otherwise it is red and
            // a click starts a new whitelist request.
            whitelistCard!!.setCardBackgroundColor(ContextCompat.getColor(this, R.color.whitelistBgColor))
            whitelistText!!.setText(R.string.whitelisted)
            whitelistText!!.setTextColor(Color.parseColor("#b2b2b2"))
            whitelistText!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            // already whitelisted: clicks do nothing
            whitelistCard?.setOnClickListener { }
        } else {
            whitelistCard!!.setCardBackgroundColor(ContextCompat.getColor(this, R.color.redMtrlColor))
            whitelistText!!.setText(R.string.not_whitelisted)
            whitelistText!!.setTextColor(ContextCompat.getColor(this, R.color.addBtnNormalColor))
            whitelistCard?.setOnClickListener {
                onWhitelistRequestClick(it)
            }
        }
        // The card is made visible only after the first check has finished.
        whitelistCard!!.visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        if (stickerPack != null) {
            val intent = Intent().apply {
                putExtra(
                    "sticker_pack" ,
                    stickerPack
                )
            }
            // The pack is always handed back, but RESULT_OK is used only when it is whitelisted.
            setResult(if (stickerPack!!.isWhitelisted) Activity.RESULT_OK else Activity.RESULT_CANCELED, intent)
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Cancelling on pause keeps a late result from reaching a screen that is not in front;
        // onResume starts a new check.
        if (whitelistTask != null && !whitelistTask!!.isCancelled) {
            whitelistTask!!.cancel(true)
        }
    }

    override fun onResume() {
        super.onResume()
        whitelistTask = WhitelistCheckTask(this)
        whitelistTask!!.execute(this.stickerPack) //async task with parameter
    }

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { updateSpanCount() }

    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            updateScrollOffset(recyclerView)
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            updateScrollOffset(recyclerView)
        }

        private fun updateScrollOffset(recyclerView: RecyclerView) {
            recyclerView.computeVerticalScrollOffset()
        }
    }

    fun addStickerToPack(index: Int) {
        showProgressDialog()
        var sticker: Sticker? = null
        stickerPack?.let { mainPak: StickerPack ->
            if (mainPak.stickers.isNullOrEmpty() || mainPak.stickers.size <= index) {
                hideProgressDialog()

            } else {
                sticker = mainPak.stickers[index]
            }
           if (sticker != null) {
               // Starts from the result pack's current stickers, or from an empty list when the
               // pack has none.
               val newStickers = resultPack?.stickers
               val stickers = newStickers ?: mutableListOf<Sticker>()
               // avoid the duplicate sticker in pack
               newStickers?.forEach {
                   if (it.imageFileName == sticker!!.imageFileName) {
                       hideProgressDialog()
                       return
                   }
               }
               // The copied sticker goes to the front and keeps the source pack's identifier.
               stickers.add(0, Sticker(mainPak.identifier, sticker!!.imageFileName, mutableListOf()))
               val size = stickers.size
               // Pads to three items with placeholders of the pack's type; e.g. an empty list
               // becomes size 1 after the insert, and the loop adds 2 placeholders for 3 items.
               if (size < 3) { // fill up the pack with empty images
                   for (i in (size + 1)..3) {
                       if (mainPak.isAnimatedStickerPack) {
                           stickers.add(Sticker("empty2.webp", mutableListOf()))
                       } else {
                           stickers.add(Sticker("empty.webp", mutableListOf()))
                       }
                   }
               }
               // Trims placeholders from the end but never below index 3; e.g. five items ending
               // in two placeholders drop both and keep three, and the loop stops at the first
               // real sticker from the end.
               if (size > 3) {// remove the trailing empty items when the pack contains more than 3 items
                   var len = size - 1
                   while (len >= 3) {
                       if (stickers[len].imageFileName == "empty.webp" || stickers[len].imageFileName == "empty2.webp") {
                           stickers.removeAt(len)
                       } else {
                           break
                       }
                       len--
                   }
               }
               // Without a loaded result pack nothing is saved, so only the dialog is closed.
               if (resultPack == null) hideProgressDialog()
               resultPack?.let { pak ->
                   val resultStickerPack = StickerPack(
                       pak.identifier, pak.name, pak.publisher, pak.trayImageFile,
                       pak.publisherEmail, pak.publisherWebsite, pak.privacyPolicyWebsite, pak.licenseAgreementWebsite,
                       pak.imageDataVersion, pak.avoidCache, pak.isAnimatedStickerPack
                   )
                   // The data version is bumped by one, e.g. "1" becomes "2" and a null version
                   // gives "2"; a non-numeric version string makes toInt throw
                   // NumberFormatException.
                   resultStickerPack.imageDataVersion = ((resultPack?.imageDataVersion?.toInt() ?: 1) + 1).toString()
                   resultStickerPack.stickers = stickers
                   // The whitelist flag and the Play Store link are copied here because the
                   // constructor above does not take them.
                   resultStickerPack.setIsWhitelisted(pak.isWhitelisted)
                   resultStickerPack.androidPlayStoreLink = pak.androidPlayStoreLink
                   // The progress dialog opened at the start stays up until the view model reports
                   // 100 or -1.
                   viewModel?.saveStickerPack(resultStickerPack)
               }
           }
        }
    }

    companion object {

    }
}
