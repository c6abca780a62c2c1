/*
 * A named worker thread that does startup configuration off the main thread. It first collects
 * device info through the provider, then requests an address lookup and releases a fresh
 * MainPresenter. Any exception is printed rather than propagated, so failures never stop the
 * thread's caller.
 */
package com.talriza.chat;

import android.content.Context;

import com.talriza.chat.main.tab.protocol.impl.MainPresenter;
import com.talriza.chat.net.dns.internal.IpManager;

public final class ConfigInitThread extends Thread {
    final Context context;
    final CommonConfigProvider provider;

    ConfigInitThread(Context context, CommonConfigProvider commonConfigProvider) {
        super("CommonConfigThread");
        this.context = context;
        this.provider = commonConfigProvider;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        super.run();
        Context context = this.context;
        // A null context skips all three steps.
        if (context != null) {
            try {
                CommonConfigProvider.runInit(this.provider, context);
                IpManager.Companion.getInstance().getAddressByDomain("");
                new MainPresenter().release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
