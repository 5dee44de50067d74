/*
 * Posts a daily reminder notification when its broadcast arrives. ShowReminder is shared with
 * EveningReceiver, which passes id 2 where this class passes 1.
 */
package com.ixdetix.network.speedtest.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ixdetix.network.speedtest.HomeActivity;
import com.ixdetix.network.speedtest.R;

/**
 * Posts the morning reminder when HomeActivity's daily 10:00 alarm fires.
 */
public class MorningReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "daily_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        ShowReminder(context, 1, "Good morning! Check how fast your network is today.");
    }

    /**
     * Posts the reminder under the given id; a tap opens HomeActivity.
     */
    static void ShowReminder(Context context, int id, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O on, and creating a channel that already exists
            // does not duplicate it, so this call just makes sure the channel is there before
            // notify.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Daily reminder", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Using the notification id as the request code keeps the morning and evening
        // PendingIntents apart, and FLAG_UPDATE_CURRENT refreshes an existing one instead of
        // making another.
        PendingIntent open = PendingIntent.getActivity(context, id, new Intent(context, HomeActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Posting under the same id replaces that reminder's previous notification, so one morning
        // and one evening reminder at most are shown. setAutoCancel removes a reminder when it is
        // tapped.
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
