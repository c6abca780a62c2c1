/*
 * Handles install referrer broadcasts. It first passes the intent to AppMeasurementReceiver, then
 * reads and logs the referrer extra. The value is stored through AccountManager only when it is
 * non-empty and no referrer has been saved yet.
 */
package com.talriza.chat.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.measurement.AppMeasurementReceiver;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.common.log.Logger2;

public class CustomCampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // Pass intent to other receivers (e.g. Firebase Analytics)
        new AppMeasurementReceiver().onReceive(context, intent);

        String referrer = intent.getStringExtra("referrer");
        Logger2.log("ReferralReceiver", " " + referrer);
        // The first referrer kept wins: if one broadcast saves "a", a later one with "b" is
        // ignored, and an empty or null extra never overwrites anything.
        if (!TextUtils.isEmpty(referrer) && TextUtils.isEmpty(AccountManager.getInstance().getReferrer())) {
            AccountManager.getInstance().saveReferrer(referrer);
        }
    }
}
