// Stand-in under the app's name for Volley's StringRequest, which does the work.
package dynamite.version;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public class TextRequest extends StringRequest {

    public TextRequest(int method, String url, Requests.Listener<String> listener,
                       final Requests.ErrorListener errorListener) {
        super(method, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(new RequestError(error));
            }
        });
    }
}
