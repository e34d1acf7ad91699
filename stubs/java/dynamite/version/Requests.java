// Stand-in under the app's name for Volley's Response listeners, which it hands on to.
package dynamite.version;

import com.android.volley.Response;

public class Requests {

    public interface Listener<T> extends Response.Listener<T> {
    }

    public interface ErrorListener {
        void onErrorResponse(RequestError error);
    }
}
