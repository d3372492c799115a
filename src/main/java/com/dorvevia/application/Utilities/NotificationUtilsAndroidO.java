/*
 * Wraps a Context to create a notification channel on API 26 (Android 8.0) and above, and builds
 * notifications for that channel. The constructor creates the channel at once, so a builder
 * obtained afterwards already has its channel registered. Below API 26 the channel calls are
 * skipped and the builder method returns null. getManager caches the NotificationManager used for
 * the channel call.
 */
package com.dorvevia.application.Utilities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;

import com.dorvevia.application.R;

public class NotificationUtilsAndroidO extends ContextWrapper {

    public static final String ANDROID_CHANNEL_ID = "ANDROID";
    public static final String ANDROID_CHANNEL_NAME = "ANDROID CHANNEL";
    public static final String IOS_CHANNEL_ID = "Z";
    public static final String IOS_CHANNEL_NAME = "Z CHANNEL";

    private NotificationManager mManager;

    public NotificationUtilsAndroidO(Context base) {
        super(base);
        createChannels();
    }

    public void createChannels() {

        // Channel APIs exist only from API 26, so older versions get no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // create android channel
            NotificationChannel androidChannel = new NotificationChannel(ANDROID_CHANNEL_ID,
                    ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            androidChannel.enableLights(true);
            androidChannel.enableVibration(true);
            androidChannel.setLightColor(Color.WHITE);
            // Lights, vibration and private lock-screen visibility take effect when the channel is
            // first created; a repeat createNotificationChannel with the same id, as each new
            // instance makes, only updates the name and description.
            androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            getManager().createNotificationChannel(androidChannel);
        }
    }

    public NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    /**
     * Returns a builder for the caller to finish and post, or null below API 26, so callers must
     * check for null. body is read as HTML, so tags in it are rendered rather than shown as text.
     */
    public Notification.Builder getAndroidChannelNotification(String title, String body) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(getApplicationContext(), ANDROID_CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(Html.fromHtml(body))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setAutoCancel(true);
        } else {
            return null;
        }

    }


    /**
     * Removes the channel with id IOS_CHANNEL_ID, not the one createChannels makes, and only on
     * API 26 and above.
     */
    public void delete() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.deleteNotificationChannel(IOS_CHANNEL_ID);
        }

    }

    public void Group() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registers a group with a fixed id and name; the group holds no channel until a
            // channel is assigned to it with setGroup.
            NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup("group_id_101", "Channel Name");
            notificationManager.createNotificationChannelGroup(notificationChannelGroup);
        }
    }


}
