package com.ixdetix.network.speedtest.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Posts the evening reminder when HomeActivity's daily 18:00 alarm fires.
 */
public class EveningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Id 2 keeps this apart from the morning reminder's id 1, so neither replaces the other.
        MorningReceiver.ShowReminder(context, 2, "Good evening! Run a speed test to see how your network is doing.");
    }
}
