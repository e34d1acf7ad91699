/*
 * Shows an equalizer screen for an audio session passed in by the caller, with one seek bar per
 * band. onCreate builds the full-screen layout and requests a banner ad only when a network is up.
 * Then initEqualizer attaches an Equalizer to the session, seeds each seek bar from the current
 * band level and registers this activity as the listener. After that, moving a bar writes the new
 * level straight to the matching band in onProgressChanged.
 */
package midea.woop.virtual.mixer;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class EqualizerView extends Activity implements SeekBar.OnSeekBarChangeListener{

    public AdView adView;
    public final String logTag = "myLogs";
    public int audioSessionId;
    public SeekBar[] seekBars;
    public short bandIndex = 0;
    public Equalizer equalizer;
    public int bandCount;
    public int[] bandFreqRange = new int[2];
    public short[] bandLevelRange = new short[2];
    public MediaPlayer mediaPlayer;

    /**
     * Seek bar view ids, matched by array position to equalizer band index, so the bar at index 2
     * drives band 2.
     */
    public final int[] seekBarIds = new int[] { R.id.sb_band1, R.id.sb_band2, R.id.sb_band3, R.id.sb_band4, R.id.sb_band5};




    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Only the first bandCount ids are searched, and a seek bar whose id matches none of them
        // changes nothing.
        for (int band = 0; band < bandCount; band++) {
            // Example: progress 2100 on the bar with id sb_band1 sets band 0 to 600, and progress
            // 1500 sets it to 0.
            if (seekBar.getId() == seekBarIds[band]){
                // seek bar progress is the band level shifted by 1500
                equalizer.setBandLevel((short) band, (short) (progress - 1500));
                return;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * True only when an active network exists and is connected or connecting; with no active
     * network the info is null and the result is false.
     */
    public boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager

                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    private void initEqualizer() {

        // Without an audio session id in the intent, the default -1 makes the screen close at once
        // with RESULT_OK, and no equalizer is created.
        audioSessionId = getIntent().getIntExtra(Main_dj_studio.keyPrefix + "audioSessionId", -1);
        if (audioSessionId == -1){
            setResult(RESULT_OK);
            finish();
            return;
        }


        // Priority 0 attaches to the given session, and the number of bands reported here decides
        // how many seek bars are read from the layout.
        equalizer = new Equalizer(0, audioSessionId);
        bandCount = equalizer.getNumberOfBands();
        seekBars = new SeekBar[bandCount];

        for (int i = 0; i < bandCount; i++) {
            seekBars[i] = findViewById(seekBarIds[i]);
            // The bar is placed at level + 1500, the inverse of the shift in onProgressChanged, so
            // a level of -300 shows as progress 1200. Seeding happens before the listener is set,
            // so it does not write levels back to the equalizer.
            seekBars[i].setProgress(1500 + equalizer.getBandLevel((short) i));
            seekBars[i].setOnSeekBarChangeListener(this);
        }

        bandLevelRange = equalizer.getBandLevelRange();


        // After this loop bandFreqRange holds the range of the last band and bandIndex equals the
        // band count.
        for (short band = 0; band < equalizer.getNumberOfBands(); band++){
            bandFreqRange = equalizer.getBandFreqRange(bandIndex);
            bandIndex += 1;
        }
        equalizer.setEnabled(true);

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, as Android requires for window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.equalizer_view);

        adView = findViewById(R.id.adView);
        if (isNetworkAvailable()){
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });

        // initEqualizer runs after setContentView because it looks up the seek bars in the
        // inflated layout.
        initEqualizer();
    }

    @Override
    public void onPause() {

        if (mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
        
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
