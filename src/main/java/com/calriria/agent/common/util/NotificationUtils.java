/*
 * Wraps a NotificationManager and one channel id: the constructor registers the channel on Android
 * 8 and later, the setters store options, and getNotification builds from the options set so far.
 * The options live in the instance and apply to every later build, so call the setters before
 * sendNotification. Sending again with the same id updates the shown notification, and
 * cancelNotification removes it.
 */
package com.calriria.agent.common.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Builds and posts the notifications of one channel (created on Android 8 and later): ongoing or
 * not, with an optional progress bar and tap action.
 */
public class NotificationUtils {

    private final Context context;
    private final String channelId;
    private final NotificationManager manager;
    private boolean ongoing;
    /**
     * -1 means no progress bar; any value of 0 or more adds one, so setProgress(-1) removes it
     * again from later builds.
     */
    private int progress = -1;
    private PendingIntent contentIntent;

    public NotificationUtils(Context context, String channelId, String channelName, int importance) {
        this.context = context;
        this.channelId = channelId;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, channelName, importance));
        }
    }

    public void setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
    }

    /**
     * Shows a progress bar (0 to 100) in the notifications built from now on.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
    }

    public Notification getNotification(String title, String content, int smallIcon) {
        // Alerting only once keeps repeated updates under one id, such as progress steps, from
        // sounding or vibrating each time.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(smallIcon)
                .setOngoing(ongoing)
                .setOnlyAlertOnce(true);
        if (progress >= 0) {
            // A determinate bar out of 100: progress 40 shows the bar 40 percent full.
            builder.setProgress(100, progress, false);
        }
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        return builder.build();
    }

    /**
     * Posts the notification, replacing the one with the same id.
     */
    public void sendNotification(int id, String title, String content, int smallIcon) {
        manager.notify(id, getNotification(title, content, smallIcon));
    }

    public void cancelNotification(int id) {
        manager.cancel(id);
    }
}
