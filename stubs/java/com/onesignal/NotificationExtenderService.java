// Stand-in for the push SDK's notification extender, which is not rebuilt here. Each started intent
// that carries a push's "title" and "body" reaches a(ReceivedNotification); a(settings) then posts
// that push as a notification, after the settings' modifier has changed it.
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import dynamite.version.Notifications;
import dynamite.version.ReceivedNotification;

public abstract class NotificationExtenderService extends Service {

    public static final String CHANNEL_ID = "push";

    /** Override settings of the notification being posted. */
    public static class a {
        public Notifications.MyNotificationModifier a;
    }

    /** The posted notification's id. */
    public static class Posted {
        public int a;
    }

    private ReceivedNotification current;
    private static int lastId;

    protected abstract boolean a(ReceivedNotification receivedNotification);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("title") && intent.hasExtra("body")) {
            current = new ReceivedNotification(intent.getStringExtra("title"), intent.getStringExtra("body"));
            a(current);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public Posted a(a settings) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        Notifications.Builder builder = new Notifications.Builder(this, CHANNEL_ID);
        builder.setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(current.title)
                .setContentText(current.body)
                .setAutoCancel(true);
        if (settings.a != null) {
            builder = settings.a.modify(builder);
        }
        Posted posted = new Posted();
        posted.a = ++lastId;
        manager.notify(posted.a, builder.build());
        return posted;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
