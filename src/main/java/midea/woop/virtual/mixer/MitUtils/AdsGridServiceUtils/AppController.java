/*
 * This Application subclass stores itself in a static field during onCreate. The static accessors
 * then give that object, or its context, to code that holds no Context of its own.
 * addToRequestQueue makes the Volley queue on first use, so every request shares one queue.
 */
package midea.woop.virtual.mixer.MitUtils.AdsGridServiceUtils;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application. It keeps the one Volley request queue that the app's service calls go through.
 */
public class AppController extends Application {

    private static AppController instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public <T> void addToRequestQueue(Request<T> request) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }
}
