// Stand-in for the push SDK's received notification: the title and body of an arriving push.
package dynamite.version;

public class ReceivedNotification {

    public final String title;
    public final String body;

    public ReceivedNotification(String title, String body) {
        this.title = title;
        this.body = body;
    }
}
