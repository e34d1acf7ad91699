package midea.woop.virtual.mixer;

import android.graphics.BitmapFactory;

import com.onesignal.NotificationExtenderService;

import java.math.BigInteger;

import midea.woop.virtual.mixer.MitUtils.AdsGridServiceUtils.AppController;

import dynamite.version.Notifications;
import dynamite.version.ReceivedNotification;

public class MyNotificationExtenderService extends NotificationExtenderService {
    
    @Override
    public boolean a(ReceivedNotification receivedNotification) {
        
        NotificationExtenderService.a overrideSettings = new NotificationExtenderService.a();
        
        // Set a custom large icon and accent color on the notification.
        overrideSettings.a = new Notifications.MyNotificationModifier() {
            @Override
            public Notifications.Builder modify(Notifications.Builder builder) {
                // The large icon is decoded from the app resources through the AppController
                // context.
                builder.setLargeIcon(BitmapFactory.decodeResource(AppController.getContext().getResources(), R.drawable.message_icon));
                // The hex string is parsed base 16 into the int passed as the accent color.
                return builder.setColor(new BigInteger("0097A7", 16).intValue());
            }
        };
        
        String message = "Notification displayed with id: " + a(overrideSettings).a;
        return true;
    }
}
