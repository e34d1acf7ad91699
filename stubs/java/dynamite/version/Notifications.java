// Stand-in under the app's name for androidx.core's NotificationCompat.Builder and the push SDK's
// modifier of a notification before it is posted.
package dynamite.version;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

public class Notifications {

    public static class Builder extends NotificationCompat.Builder {

        public Builder(Context context, String channelId) {
            super(context, channelId);
        }

        @Override
        public Builder setLargeIcon(Bitmap icon) {
            super.setLargeIcon(icon);
            return this;
        }

        @Override
        public Builder setColor(int argb) {
            super.setColor(argb);
            return this;
        }
    }

    public interface MyNotificationModifier {
        Builder modify(Builder builder);
    }
}
