// Stand-in for the push SDK's received notification: the title and body of an arriving push.
package com.onesignal;

public class OSNotificationReceivedResult {

    /**
     * Title and body are plain fields here, where OneSignal's received result holds them in its
     * payload.
     */
    public final String title;
    public final String body;

    public OSNotificationReceivedResult(String title, String body) {
        this.title = title;
        this.body = body;
    }
}
