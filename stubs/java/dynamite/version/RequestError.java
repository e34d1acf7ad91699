// Stand-in under the app's name for Volley's VolleyError.
package dynamite.version;

import com.android.volley.VolleyError;

public class RequestError extends VolleyError {

    public RequestError(VolleyError error) {
        super(error.getMessage(), error);
    }
}
