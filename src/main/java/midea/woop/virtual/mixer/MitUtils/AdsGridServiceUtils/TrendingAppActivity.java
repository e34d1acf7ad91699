/*
 * Shows the layout and starts an AdsData request in onCreate. When the answer arrives, AdsData
 * calls onAdsLoaded, which fills the grid with the trending apps and binds taps. Until then the
 * grid has no adapter and stays empty.
 */
package midea.woop.virtual.mixer.MitUtils.AdsGridServiceUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import dynamite.version.AdGridAdapter;
import dynamite.version.AdsData;
import dynamite.version.Navigator;
import midea.woop.virtual.mixer.R;

/**
 * Lists the trending apps of the app's service. A tap opens that app's store page.
 */
public class TrendingAppActivity extends AppCompatActivity implements AdsData.Listener {

    public AdsData adsHelper;
    public GridView adsGridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trending_app_layout);
        adsGridView = findViewById(R.id.ads_gridview);
        adsHelper = new AdsData(this);
    }

    @Override
    public void onAdsLoaded() {
        // AdsData calls this only after both lists parsed, so trendingApps is non-null here.
        adsGridView.setAdapter(new AdGridAdapter(this, R.layout.ads_griditem, adsHelper.trendingApps));
        adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter shows, so it maps straight to that
                // App's package.
                Navigator.openStoreListing(TrendingAppActivity.this, adsHelper.trendingApps.get(position).packageName());
            }
        });
    }
}
