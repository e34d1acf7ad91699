/*
 * Customizes how incoming push notifications are shown. onNotificationProcessing attaches an
 * extender that sets a large icon from the app's resources and an accent color parsed from a
 * hexadecimal string. It then displays the notification with those settings and returns true to
 * report it as handled.
 */
package midea.woop.virtual.mixer;

import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import java.math.BigInteger;

import midea.woop.virtual.mixer.MitUtils.AdsGridServiceUtils.AppController;

public class MyNotificationExtenderService extends NotificationExtenderService {
    
    @Override
    public boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        
        OverrideSettings overrideSettings = new OverrideSettings();
        
        // Set a custom large icon and accent color on the notification.
        overrideSettings.extender = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                builder.setLargeIcon(BitmapFactory.decodeResource(AppController.getContext().getResources(), R.drawable.message_icon));
                // The color string is parsed in base 16, and the resulting int is what setColor
                // receives.
                return builder.setColor(new BigInteger("0097A7", 16).intValue());
            }
        };
        
        displayNotification(overrideSettings);
        return true;
    }
}
