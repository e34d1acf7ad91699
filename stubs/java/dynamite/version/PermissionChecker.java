// Stand-in under the app's name for androidx.core's ContextCompat.checkSelfPermission.
package dynamite.version;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class PermissionChecker {

    public static int check(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
