package com.lannetro.whatsappsticker

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

private const val ADD_PACK = 200

/**
 * Base of the sticker screens: adds a pack to WhatsApp (WhatsApp's ENABLE_STICKER_PACK intent,
 * naming this app's sticker provider) and hands the outcome to onAddToWhatsAppResult; tells when
 * the page is shown or hidden.
 */
abstract class BaseStickerActivity : AppCompatActivity() {
    var isPageVisible = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (hasOwnTitleBar()) {
            supportActionBar?.hide()
        }
        if (useImmersiveMode()) {
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    open fun getPageId(): Int = 0

    open fun logPageType(): Int = 0

    open fun eventObjectId(): HashMap<String, String>? = null

    protected open fun hasOwnTitleBar(): Boolean = false

    protected open fun useImmersiveMode(): Boolean = false

    /** Called after the page was shown or hidden; isPageVisible tells which. */
    protected open fun onPageVisibilityChanged() {
    }

    override fun onResume() {
        super.onResume()
        isPageVisible = true
        onPageVisibilityChanged()
    }

    override fun onPause() {
        super.onPause()
        isPageVisible = false
        onPageVisibilityChanged()
    }

    fun showToast(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /** Asks WhatsApp to add the saved pack; WhatsApp reads it from StickerContentProvider. */
    protected fun addToWhatsApp(identifier: String, name: String) {
        val intent = Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK")
        intent.putExtra("sticker_pack_id", identifier)
        intent.putExtra("sticker_pack_authority", StickerContentProvider.AUTHORITY)
        intent.putExtra("sticker_pack_name", name)
        try {
            startActivityForResult(intent, ADD_PACK)
        } catch (e: ActivityNotFoundException) {
            showToast(getString(R.string.add_pack_fail_no_whatsapp))
            onAddToWhatsAppResult(false)
        }
    }

    /** Adds a pack that WhatsApp does not have yet. */
    protected fun requestWhitelist(identifier: String, name: String) {
        addToWhatsApp(identifier, name)
    }

    /**
     * The user's own pack after a change: WhatsApp reloads a pack it has (the data version went up),
     * so true; else it is added and false.
     */
    protected fun checkVstatusPack(identifier: String, name: String): Boolean {
        if (WhitelistCheck.isWhitelisted(this, identifier)) {
            showToast(getString(R.string.whitelisted_toast, name))
            return true
        }
        addToWhatsApp(identifier, name)
        return false
    }

    protected open fun onAddToWhatsAppResult(success: Boolean) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ADD_PACK) {
            onAddToWhatsAppResult(resultCode == RESULT_OK)
        }
    }
}
