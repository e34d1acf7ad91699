/*
 * Builds market URIs and a web address, and opens each with an ACTION_VIEW intent started from the
 * given activity. rateApp and openStoreListing share one details URI form and differ only in which
 * package id goes in.
 */
package dynamite.version;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import midea.woop.virtual.mixer.R;

/**
 * Opens the app store's pages and the privacy page.
 */
public class Navigator {

    public static final String MORE_APPS_URI = "market://search?q=pub:midea.woop";

    public static void rateApp(Activity activity) {
        openStoreListing(activity, activity.getPackageName());
    }

    public static void openStoreListing(Activity activity, String packageName) {
        open(activity, "market://details?id=" + packageName);
    }

    public static void openMoreApps(Activity activity) {
        open(activity, MORE_APPS_URI);
    }

    public static void openDeveloperPage(Activity activity) {
        // The address comes from the privacy_url string resource.
        open(activity, activity.getString(R.string.privacy_url));
    }

    private static void open(Activity activity, String uri) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }
}
