/*
 * Calls CustomCampaignTrackingReceiver.onReceive directly with two INSTALL_REFERRER intents
 * carrying different referrer strings. It then checks which string AccountManager holds
 * afterwards.
 */
package com.talriza.chat.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.talriza.chat.account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomCampaignTrackingReceiverTest {

    /** The install referrer lands in AccountManager; a later one does not replace it. */
    @Test
    public void firstReferrerIsKept() {
        Application app = ApplicationProvider.getApplicationContext();
        CustomCampaignTrackingReceiver receiver = new CustomCampaignTrackingReceiver();
        receiver.onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ad1"));
        receiver.onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ad2"));
        // The second call must leave "utm_source=ad1" in place, so a referrer is stored only when
        // none has been set yet.
        assertEquals("utm_source=ad1", AccountManager.getInstance().getReferrer());
    }
}
