/*
 * Singleton that copies a link to the clipboard or sends plain text straight to WhatsApp through
 * ACTION_SEND. Both WhatsApp methods build one line from the item's title and the link, then pass
 * it to shareToWhatsApp.
 */
package com.talriza.chat.ui.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.talriza.chat.ui.activity.home.bean.AfDuetInfo;
import com.talriza.chat.ui.activity.home.bean.AfInvestInfo;

/** Shares a hashtag's or duet's link: to the clipboard or as a WhatsApp message. */
public final class ShareHelper {
    private static final ShareHelper INSTANCE = new ShareHelper();

    public static ShareHelper getInstance() {
        return INSTANCE;
    }

    public void copyLink(Context context, String url) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // Replaces whatever is on the clipboard; "link" is only the clip's label.
            clipboard.setPrimaryClip(ClipData.newPlainText("link", url));
        }
    }

    public void shareInvestToWhatsApp(Activity activity, AfInvestInfo info, String url) {
        // For example, invest_title "dance" and url "u" give "#dance u".
        shareToWhatsApp(activity, "#" + info.invest_title + " " + url);
    }

    public void shareDuetToWhatsApp(Activity activity, AfDuetInfo info, String url) {
        // A null duet_title leaves only the url; otherwise the text is the title, a space, then
        // the url.
        shareToWhatsApp(activity, (info.duet_title == null ? "" : info.duet_title + " ") + url);
    }

    private static void shareToWhatsApp(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Setting the package sends the intent straight to WhatsApp with no chooser. If no
        // matching activity exists, startActivity throws ActivityNotFoundException.
        intent.setPackage("com.whatsapp");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(intent);
    }
}
