/*
 * Wraps an activity and reads the service_url string resource from it; AdsData appends endpoint
 * names such as app_list to that base.
 */
package midea.woop.virtual.mixer.MitUtils;

import android.app.Activity;

import midea.woop.virtual.mixer.R;

/**
 * Gives the base address of the app's service, kept in the string resource service_url.
 */
public class LoadMakSekure {

    private final Activity activity;

    public LoadMakSekure(Activity activity) {
        this.activity = activity;
    }

    public String MitAdsService() {
        return activity.getString(R.string.service_url);
    }
}
