/*
 * Posts the app's package name to the service's app_list endpoint through the shared Volley queue,
 * then parses the JSON answer into two lists of App records. Volley runs the response listener
 * later, on the main thread. The listener fills exitApps and trendingApps, then calls onAdsLoaded
 * if the activity implements Listener. A parse failure leaves trendingApps null and tells no one.
 * A network error changes nothing.
 */
package dynamite.version;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import midea.woop.virtual.mixer.MitUtils.AdsGridServiceUtils.AppController;
import midea.woop.virtual.mixer.MitUtils.LoadMakSekure;

/**
 * Asks the app's service for the promoted apps. trendingApps stays null and exitApps empty until
 * the answer arrives; then an activity that is a Listener is told.
 */
public class AdsData {

    public interface Listener {
        void onAdsLoaded();
    }

    /**
     * The name alone is returned so ArrayAdapter shows it as the cell text.
     */
    public record App(String name, String packageName) {
        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Readers must wait for onAdsLoaded, because before that this is null.
     */
    public List<App> trendingApps;
    public List<App> exitApps = new ArrayList<App>();

    public AdsData(final Activity activity) {
        StringRequest request = new StringRequest(Request.Method.POST, new LoadMakSekure(activity).MitAdsService() + "app_list",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // The exit list is read first. If the trending key is missing,
                            // exitApps has already been replaced while trendingApps stays null and
                            // the listener is skipped.
                            exitApps = read(json.getJSONArray("exit"));
                            trendingApps = read(json.getJSONArray("trending"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Returning here skips the listener, so a malformed answer never fills
                            // a grid.
                            return;
                        }
                        if (activity instanceof Listener) {
                            ((Listener) activity).onAdsLoaded();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Without the service the promoted apps stay hidden.
            }
        }) {
            // Volley sends these pairs as the form-encoded body of the POST.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("package_name", activity.getPackageName());
                return params;
            }
        };
        // The request goes out on the queue's threads, and this constructor returns before any
        // answer.
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Builds one App per element from its name and package keys. A missing key or a non-object
     * element throws, which fails the whole answer. An empty array gives an empty list.
     */
    private static List<App> read(JSONArray array) throws JSONException {
        List<App> apps = new ArrayList<App>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            apps.add(new App(item.getString("name"), item.getString("package")));
        }
        return apps;
    }
}
