/*
 * Feeds promoted apps into grid cells; ArrayAdapter writes each App's toString, which is its name,
 * into the cell's TextView.
 */
package dynamite.version;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Grid cells of promoted apps. The cell layout is a TextView, which shows the app's name.
 */
public class AdGridAdapter extends ArrayAdapter<AdsData.App> {

    public AdGridAdapter(Activity activity, int layoutId, List<AdsData.App> items) {
        super(activity, layoutId, items);
    }
}
