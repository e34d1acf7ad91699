// Stand-in for the push SDK's notification extender, which is not rebuilt here. Each started intent
// that carries a push's "title" and "body" reaches onNotificationProcessing; displayNotification then
// posts that push as a notification, after the settings' extender has changed it.
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public abstract class NotificationExtenderService extends Service {

    public static final String CHANNEL_ID = "push";

    /** Override settings of the notification being posted. */
    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
    }

    private OSNotificationReceivedResult current;
    private static int lastId;

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("title") && intent.hasExtra("body")) {
            current = new OSNotificationReceivedResult(intent.getStringExtra("title"), intent.getStringExtra("body"));
            // The returned flag is ignored here, so nothing is posted unless the subclass calls
            // displayNotification; in OneSignal a false return lets the SDK post the push itself.
            onNotificationProcessing(current);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Returns nothing, while OneSignal's displayNotification returns a result describing the
     * posted notification.
     */
    public void displayNotification(OverrideSettings settings) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        builder.setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(current.title)
                .setContentText(current.body)
                .setAutoCancel(true);
        if (settings.extender != null) {
            builder = settings.extender.extend(builder);
        }
        manager.notify(++lastId, builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
