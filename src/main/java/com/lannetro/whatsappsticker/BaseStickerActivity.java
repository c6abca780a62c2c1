package com.lannetro.whatsappsticker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

/**
 * Base of the sticker screens: adds a pack to WhatsApp (WhatsApp's ENABLE_STICKER_PACK intent,
 * naming this app's sticker provider) and hands the outcome to onAddToWhatsAppResult; tells when
 * the page is shown or hidden.
 */
public abstract class BaseStickerActivity extends AppCompatActivity {
    static final int ADD_PACK = 200;
    private boolean pageVisible;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasOwnTitleBar() && getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        if (useImmersiveMode()) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public int getPageId() {
        return 0;
    }

    public int logPageType() {
        return 0;
    }

    public HashMap<String, String> eventObjectId() {
        return null;
    }

    protected boolean hasOwnTitleBar() {
        return false;
    }

    protected boolean useImmersiveMode() {
        return false;
    }

    public boolean isPageVisible() {
        return pageVisible;
    }

    /** Called after the page was shown or hidden; isPageVisible tells which. */
    protected void onPageVisibilityChanged() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageVisible = true;
        onPageVisibilityChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pageVisible = false;
        onPageVisibilityChanged();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Asks WhatsApp to add the saved pack; WhatsApp reads it from StickerContentProvider. */
    protected void addToWhatsApp(String identifier, String name) {
        Intent intent = new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", StickerContentProvider.AUTHORITY);
        intent.putExtra("sticker_pack_name", name);
        try {
            startActivityForResult(intent, ADD_PACK);
        } catch (ActivityNotFoundException e) {
            showToast(getString(R.string.add_pack_fail_no_whatsapp));
            onAddToWhatsAppResult(false);
        }
    }

    /** Adds a pack that WhatsApp does not have yet. */
    protected void requestWhitelist(String identifier, String name) {
        addToWhatsApp(identifier, name);
    }

    /**
     * The user's own pack after a change: WhatsApp reloads a pack it has (the data version went up),
     * so true; else it is added and false.
     */
    protected boolean checkVstatusPack(String identifier, String name) {
        if (WhitelistCheck.INSTANCE.isWhitelisted(this, identifier)) {
            showToast(getString(R.string.whitelisted_toast, name));
            return true;
        }
        addToWhatsApp(identifier, name);
        return false;
    }

    protected void onAddToWhatsAppResult(boolean success) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_PACK) {
            onAddToWhatsAppResult(resultCode == RESULT_OK);
        }
    }
}
