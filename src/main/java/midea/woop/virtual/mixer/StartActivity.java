/*
 * Runs the app's start screen. onCreate initializes the ad SDKs, preloads an interstitial whose
 * closing opens Main_dj_studio, sends a version check to a web service, wires the menu views to
 * onClick and asks for storage read permission if it is missing. The version check's reply may
 * show a static update dialog. Its "Remind Me Later" choice is stored in Prefs and holds the
 * dialog back for REMIND_INTERVAL_DAYS. Back and the exit item both open a non-cancelable exit
 * dialog that lists promoted apps when online and finishes the activity on "yes".
 */
package midea.woop.virtual.mixer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.HashMap;
import java.util.Map;

import midea.woop.virtual.mixer.MitUtils.AdsGridServiceUtils.AppController;
import midea.woop.virtual.mixer.MitUtils.AdsGridServiceUtils.ConnectivityReceiver;
import midea.woop.virtual.mixer.MitUtils.AdsGridServiceUtils.TrendingAppActivity;
import midea.woop.virtual.mixer.MitUtils.LoadMakSekure;
import midea.woop.virtual.mixer.MitUtils.UnderlineTextView;

import org.json.JSONException;
import org.json.JSONObject;

import dynamite.version.AppConstants;
import dynamite.version.AdGridAdapter;
import dynamite.version.AdsData;
import dynamite.version.Navigator;
import dynamite.version.Prefs;

public class StartActivity extends AppCompatActivity implements View.OnClickListener, AdsData.Listener {

    /**
     * Days that a "Remind Me Later" choice holds back the update dialog; 7 * 24 * 60 * 60 * 1000 =
     * 604,800,000 ms, which still fits in an int.
     */
    public static final int REMIND_INTERVAL_DAYS = 7;
    /**
     * In-memory copy of the time saved on the first "Remind Me Later" press. Being static, it
     * starts at 0 in each new process, while the persisted copy lives in Prefs under
     * "date_first_launch".
     */
    public static long firstLaunchDate;
    public ImageView startButton;
    public AdsData adsHelper;
    public Activity activity;
    public LinearLayout trendingAppLayout;
    public LinearLayout exitAppLayout;
    public LinearLayout policyLayout;
    public LinearLayout shareLayout;
    public LinearLayout rateUsLayout;
    public LinearLayout moreAppLayout;
    public LinearLayout adsTextLayout;
    public GridView adsGridView;
    public LoadMakSekure adsService;
    /**
     * Base address returned by LoadMakSekure. checkForUpdate appends "check_version_code", so this
     * must be set before that call.
     */
    public String serviceUrl = "";
    public int retryCount = 0;
    /**
     * Holds the most recently created update dialog.
     */
    public static AlertDialog alertDialog;
    public boolean updateAvailable;
    /**
     * Refreshed from Prefs on each version-check reply.
     */
    public Boolean remindMeLater;
    /**
     * Request code that ties the storage permission request to onRequestPermissionsResult.
     */
    public static final int PERMISSION_REQUEST_CODE = 200;
    public InterstitialAd interstitialAd;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StartAppSDK.init(this, getString(R.string.STARTUP_ID), true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.start_layout);

        MobileAds.initialize(this, getString(R.string.APP_ID));
        // The interstitial is always created, but its ad unit and listener are set, and a load
        // started, only when the isAdVisible resource is true. Otherwise it never loads, and the
        // start button opens Main_dj_studio directly.
        interstitialAd = new InterstitialAd(this);
        boolean isAdVisible = getResources().getBoolean(R.bool.isAdVisible);
        if (isAdVisible) {
            interstitialAd.setAdUnitId(getString(R.string.INTERSTIAL_ID));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {
                    Intent intent = new Intent(StartActivity.this, Main_dj_studio.class);
                    startActivity(intent);
                    // Loading the next interstitial right after one closes lets the following
                    // start press show an ad again.
                    loadInterstitialAd();
                }
            });
            loadInterstitialAd();
        }

        // activity must be assigned before the helpers and checkForUpdate, which use it for the
        // request parameters and the update dialog.
        activity = StartActivity.this;
        adsHelper = new AdsData(activity);
        adsService = new LoadMakSekure(activity);
        serviceUrl = adsService.MitAdsService();
        checkForUpdate();
        initViews();
        // Requested only when not yet granted; the answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Every menu view sends its clicks to this activity, and onClick tells them apart by view id.
     * The ad grid and its caption get no listener here; onAdsLoaded fills and shows them.
     */
    private void initViews() {
        startButton = findViewById(R.id.btn_start);
        trendingAppLayout = findViewById(R.id.layout_trending_app);

        exitAppLayout = findViewById(R.id.layout_exit_app);
        moreAppLayout = findViewById(R.id.layout_more_app);
        policyLayout = findViewById(R.id.layout_policy);
        shareLayout = findViewById(R.id.layout_share);
        rateUsLayout = findViewById(R.id.layout_rateus);

        adsTextLayout = findViewById(R.id.layout_adstext);
        adsGridView = findViewById(R.id.ads_gridview);


        startButton.setOnClickListener(this);

        trendingAppLayout.setOnClickListener(this);
        exitAppLayout.setOnClickListener(this);
        moreAppLayout.setOnClickListener(this);
        policyLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        rateUsLayout.setOnClickListener(this);


    }

    private void loadInterstitialAd() {
        // Each call starts a fresh request, so the ad can be reloaded after every close.
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build());
    }

    /**
     * Runs as the AdsData listener callback. The grid and its caption are shown only when
     * trendingApps is non-null, and tapping an entry opens the store page for that app's package
     * name with a referrer parameter.
     */
    @Override
    public void onAdsLoaded() {
        if (adsHelper.trendingApps != null) {

            adsGridView.setVisibility(View.VISIBLE);
            adsTextLayout.setVisibility(View.VISIBLE);
            AdGridAdapter trendingGalleryAdapter = new AdGridAdapter(activity, R.layout.ads_griditem, adsHelper.trendingApps);
            adsGridView.setAdapter(trendingGalleryAdapter);
            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String packageName = adsHelper.trendingApps.get(position).packageName();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                            + packageName + "&&referrer=midea.woop.virtual.mixer")));
                }
            });


        }

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly; the exit dialog decides.
        showExitDialog();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {

            case R.id.btn_start:
                // When an ad is ready it is shown, and Main_dj_studio then opens from onAdClosed,
                // so the main screen is launched only once per press.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                else {
                    intent = new Intent(StartActivity.this, Main_dj_studio.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_trending_app:
                intent = new Intent(getApplicationContext(), TrendingAppActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_exit_app:
                showExitDialog();
                break;
            case R.id.layout_more_app:
                // When offline, the more-apps and rate-us items do nothing, while the privacy item
                // below shows a toast instead.
                if (ConnectivityReceiver.isConnected()) {
                    Navigator.openMoreApps(activity);
                }

                break;
            case R.id.layout_policy:
                if (ConnectivityReceiver.isConnected()) {
                    String privacyUrl = getString(R.string.privacy_url);
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyUrl));
                    startActivity(in);
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_share:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/*");
                intent.putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_TEXT);

                // Any exception from starting the share chooser is printed and ignored, so the
                // screen stays open.
                try {
                    startActivity(Intent.createChooser(intent, "Share App"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.layout_rateus:
                if (ConnectivityReceiver.isConnected()) {
                    Navigator.rateApp(activity);
                }
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the storage request is handled. Only the first result is read, since a single
        // permission was requested. An interrupted request has no results and is ignored.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // This returns false once the user has also chosen not to be asked again; then
                    // nothing is shown and the permission stays denied.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(StartActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        // the permission is requested again only when OK is pressed on the rationale dialog
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                        dialogBuilder.setMessage("This permission is important to record audio.").setTitle("Important permission required");

                        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                ActivityCompat.requestPermissions(StartActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);

                            }
                        });
                        dialogBuilder.create().show();

                    }
                }
            }
        }
    }

    /**
     * Posts the package name and a version code to the service and reads the boolean "flag" from
     * the JSON reply. If the flag is false, nothing is shown. If it is true, the update dialog
     * shows at once unless remind-later is set; in that case it waits until the saved time plus
     * seven days. Example: with a time T saved, a reply at T + 3 days compares T + 259,200,000
     * against T + 604,800,000 and shows nothing, while a reply at T + 7 days or later shows the
     * dialog. Network errors are ignored, and a reply that is not valid JSON or lacks "flag" is
     * printed and dropped.
     */
    public void checkForUpdate() {
        try {

            String url = serviceUrl + "check_version_code";


            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                updateAvailable = jsonObject.getBoolean("flag");
                                remindMeLater = Prefs.getInstance().getBoolean("is_remind_me_later");
                                // This local shadows the static field and holds the persisted
                                // value, read with a default of 0 when nothing was saved.
                                Long firstLaunchDate = Prefs.getInstance().getLong("date_first_launch", 0);
                                if (updateAvailable) {
                                    if (remindMeLater) {
                                        // The interval is computed in int, where 604,800,000 fits,
                                        // and then widened to long when added to the unboxed saved
                                        // time.
                                        if (System.currentTimeMillis() >= (firstLaunchDate + (REMIND_INTERVAL_DAYS * 24 * 60 * 60 * 1000))) {
                                            showUpdateDialog(activity);
                                        }
                                    } else {
                                        showUpdateDialog(activity);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {


                }
            }) {
                /**
                 * Form parameters sent with the request
                 */
                @Override
                public Map<String, String> getParams() {
                    // These go out as a url-encoded form body, as getBodyContentType declares, and
                    // the version code is sent as the literal 5.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("package_name", activity.getPackageName());
                    params.put("version_code", String.valueOf(5));
                    return params;
                }


                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            // The request goes onto the app-wide Volley queue from AppController, and Volley
            // delivers the reply later on the main thread, where showing a dialog is allowed. Any
            // exception while building or queuing the request is printed, and the check is
            // skipped.
            AppController.getInstance().addToRequestQueue(stringRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The dialog cannot be dismissed by back or by touching outside it, so only the no and yes
     * buttons close it.
     */
    public void showExitDialog() {
        final Dialog exitDialog = new Dialog(activity);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater li = LayoutInflater.from(activity);
        View promptsView = li.inflate(R.layout.layout_onbackdialog, null);
        final ImageView noButton = promptsView.findViewById(R.id.btn_no_backadsdialog);
        final ImageView yesButton = promptsView.findViewById(R.id.btn_yes_backadsdialog);
        UnderlineTextView privacy = promptsView.findViewById(R.id.privacy);

        LinearLayout adsTextDialogLayout = promptsView.findViewById(R.id.layout_bdadstext);
        final GridView adsGridDialogView = promptsView.findViewById(R.id.ads_gridview);

        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openDeveloperPage(activity);
            }
        });

        exitDialog.setContentView(promptsView);
        exitDialog.setCancelable(false);
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.show();

        // The window is widened to the full parent width after show(). Its current attributes are
        // copied first, so only width and height change.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = exitDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // Promoted apps appear only when online and exitApps has entries; otherwise the grid and
        // caption keep the visibility set in the layout.
        if (ConnectivityReceiver.isConnected()) {
            if (adsHelper.exitApps.size() != 0) {
                adsGridDialogView.setVisibility(View.VISIBLE);
                adsTextDialogLayout.setVisibility(View.VISIBLE);
                AdGridAdapter exitGalleryAdapter = new AdGridAdapter(activity, R.layout.ads_griditem, adsHelper.exitApps);
                adsGridDialogView.setAdapter(exitGalleryAdapter);
                adsGridDialogView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String packageName = adsHelper.exitApps.get(position).packageName();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                + packageName + "&&referrer=midea.woop.virtual.mixer")));
                    }
                });

            }
        }


        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                exitDialog.dismiss();
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                // Yes closes the dialog and then finishes this activity.
                activity.finish();
            }
        });


    }

    public static long getFirstLaunchDate() {
        return firstLaunchDate;
    }

    /**
     * Static so the version-check callback can show it for any activity. "Update" clears the
     * remind-later flag and opens the app's store listing. "Remind Me Later" saves the current
     * time and sets the flag only when firstLaunchDate is still 0 in this process. Later presses
     * in the same process therefore keep the first time, while a press after a process restart
     * saves a new one.
     */
    public static void showUpdateDialog(final Activity activity) {

        alertDialog = new AlertDialog.Builder(activity)
                .setTitle("New update available!")
                .setMessage("New Update Availble to download. \nPlease Update This app to enjoy latest features." +
                        "We have removed some minor bugs for you. \nThanks you.")

                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Prefs.getInstance().putBoolean("is_remind_me_later", false);
                        Navigator.openStoreListing(activity, activity.getPackageName());
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Remind Me Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getFirstLaunchDate() == 0) {
                            setFirstLaunchDate(System.currentTimeMillis());
                            Prefs.getInstance().putLong("date_first_launch", getFirstLaunchDate());
                            Prefs.getInstance().putBoolean("is_remind_me_later", true);

                        }
                        dialog.dismiss();
                    }
                })
                .create();
        // Cancelling with back only dismisses the dialog and leaves Prefs unchanged, so it returns
        // on the next check if an update is still flagged.
        alertDialog.setCancelable(true);
        alertDialog.show();


    }

    /**
     * Sets the shared static field and returns the same value.
     */
    public static long setFirstLaunchDate(long firstLaunchDate) {
        StartActivity.firstLaunchDate = firstLaunchDate;
        return firstLaunchDate;
    }
}
