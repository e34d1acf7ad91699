/*
 * Robolectric tests that start StartActivity from the package's launcher intent, then click its
 * views, dialog buttons or grid items and check what it leaves behind: the next started intent,
 * values in Prefs, the static update dialog, requested permissions, toasts and the latest dialog.
 * Several features only show up after the main looper has run for a while, so those tests wait on
 * a condition with AppHost.idleUntil, or a fixed time with AppHost.idleFor, before asserting.
 * setUp has to run first in every test because it resets the static state that StartActivity keeps
 * between activity instances.
 */
package midea.woop.virtual.mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dynamite.version.AppConstants;
import dynamite.version.Navigator;
import dynamite.version.Prefs;
import midea.woop.virtual.mixer.MitUtils.AdsGridServiceUtils.TrendingAppActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.DeviceEqualizer.class)
public class StartActivityTest {

    /**
     * Market URI of the app's own package; both the update dialog's positive button and the
     * rate-us row are expected to open exactly this.
     */
    private static final String STORE_PAGE = "market://details?id=midea.woop.virtual.mixer";

    /**
     * StartActivity.alertDialog is static, so a dialog from an earlier test would make
     * updateDialogShown or the assertNull checks pass or fail wrongly; it is cleared here together
     * with the first-launch date.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.serve(AppHost.SERVICE_DATA);
        AppHost.mediaPlays();
        StartActivity.setFirstLaunchDate(0);
        StartActivity.alertDialog = null;
    }

    /**
     * Passing false leaves READ_EXTERNAL_STORAGE ungranted so the activity asks for it on start;
     * setup() runs create, start and resume, so whatever the activity does on launch has run
     * before this returns.
     */
    private StartActivity launch(boolean storageGranted) {
        if (storageGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("midea.woop.virtual.mixer");
        return Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
    }

    /**
     * Each call takes the next intent off the shadow's queue of started activities, so the order
     * of calls must follow the order of clicks. Gives null when nothing was started, but an intent
     * without data gives the text "null" through String.valueOf.
     */
    private static String nextStarted(StartActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : String.valueOf(intent.getData());
    }

    /**
     * With no active network info, the app's connectivity check sees the device as offline for the
     * rest of the test.
     */
    private static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Both checks are needed: the static field may hold a dialog that has already been dismissed.
     */
    private static boolean updateDialogShown() {
        return StartActivity.alertDialog != null && StartActivity.alertDialog.isShowing();
    }

    @Test
    public void startButtonOpensTheMixer() {
        StartActivity activity = launch(true);
        activity.startButton.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main_dj_studio.class.getName(), started.getComponent().getClassName());
        // Building the mixer from the started intent checks that it actually comes up with its
        // first deck player, not only that the intent names the right class.
        assertNotNull(Robolectric.buildActivity(Main_dj_studio.class, started).setup().get().deckPlayers[0]);
    }

    @Test
    public void updateClearsTheReminderAndOpensTheStorePage() throws Exception {
        // The reminder flag is set before launch, yet with the first-launch date reset in setUp
        // the dialog is still expected; clicking Update must clear the flag.
        Prefs.getInstance().putBoolean("is_remind_me_later", true);
        StartActivity activity = launch(true);
        AppHost.idleUntil(StartActivityTest::updateDialogShown);
        StartActivity.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper, so Prefs and the started intent are up to
        // date before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Prefs.getInstance().getBoolean("is_remind_me_later"));
        assertEquals(STORE_PAGE, nextStarted(activity));
        assertFalse(StartActivity.alertDialog.isShowing());
    }

    @Test
    public void remindMeLaterWaitsSevenDays() throws Exception {
        launch(true);
        AppHost.idleUntil(StartActivityTest::updateDialogShown);
        StartActivity.alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Prefs.getInstance().getBoolean("is_remind_me_later"));
        // After "later", date_first_launch holds the moment of the click, so it must be less than
        // 60000 ms old.
        long remindedAt = Prefs.getInstance().getLong("date_first_launch", 0);
        assertTrue(System.currentTimeMillis() - remindedAt < 60000);

        // Cleared so that the null check below reflects only the second launch and not the dialog
        // just dismissed.
        StartActivity.alertDialog = null;
        launch(true);
        AppHost.idleFor(1500);
        assertNull(StartActivity.alertDialog);

        // Moves the stored moment back 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, a full week, so
        // the third launch must show the dialog again.
        Prefs.getInstance().putLong("date_first_launch", remindedAt - 7L * 24 * 60 * 60 * 1000);
        launch(true);
        AppHost.idleUntil(StartActivityTest::updateDialogShown);
    }

    @Test
    public void noUpdateDialogWithoutANewerVersionOrWithoutTheService() throws Exception {
        // A temporary data file whose only row gives this package a newest version code of 5; the
        // test expects the activity to show no update dialog with it.
        Path current = Files.createTempFile("service", ".tsv");
        Files.writeString(current, "version\tmidea.woop.virtual.mixer\t5\n");
        AppHost.serve(current);
        launch(true);
        AppHost.idleFor(1500);
        assertNull(StartActivity.alertDialog);

        // An empty file leaves no rows at all, the case the test name calls without the service;
        // again no dialog may appear.
        Files.writeString(current, "");
        AppHost.serve(current);
        launch(true);
        AppHost.idleFor(1500);
        assertNull(StartActivity.alertDialog);
    }

    @Test
    public void storagePermissionIsAskedWhenNotGranted() {
        StartActivity activity = launch(false);
        assertEquals(StartActivity.PERMISSION_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void deniedStorageIsAskedAgainOnlyWithARationale() {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        StartActivity activity = launch(true);
        // Storage was granted at launch, so nothing was requested yet; each denial below is
        // checked against this.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        activity.onRequestPermissionsResult(StartActivity.PERMISSION_REQUEST_CODE, storage, denied);
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Empty arrays, as when a request is cancelled, must neither ask again nor fail.
        activity.onRequestPermissionsResult(StartActivity.PERMISSION_REQUEST_CODE, new String[0], new int[0]);
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Only once the system says a rationale should be shown does a denial open the explaining
        // dialog; its positive button triggers the new request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        activity.onRequestPermissionsResult(StartActivity.PERMISSION_REQUEST_CODE, storage, denied);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        ((AlertDialog) rationale).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(storage[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void promotedAppsAppearAndOpenTheirStorePage() throws Exception {
        StartActivity activity = launch(true);
        // The promoted grid is made visible only after the app list has arrived, and its title row
        // must become visible along with it.
        AppHost.idleUntil(() -> activity.adsGridView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.adsTextLayout.getVisibility());
        assertEquals(3, activity.adsGridView.getAdapter().getCount());
        // Position 1 of the three promoted apps; the store link carries this package as referrer,
        // and the expected text, including its "&&", is checked exactly.
        activity.adsGridView.performItemClick(null, 1, 1);
        assertEquals("market://details?id=com.example.beatmaker&&referrer=midea.woop.virtual.mixer", nextStarted(activity));
    }

    @Test
    public void trendingButtonListsTrendingApps() throws Exception {
        StartActivity activity = launch(true);
        activity.trendingAppLayout.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrendingAppActivity.class.getName(), started.getComponent().getClassName());
        TrendingAppActivity trending = Robolectric.buildActivity(TrendingAppActivity.class, started).setup().get();
        AppHost.idleUntil(() -> trending.adsGridView.getAdapter() != null);
        // The trending list's first item is named Drum Pads, and position 2 opens its store page
        // without a referrer, unlike the promoted grid.
        assertEquals("Drum Pads", trending.adsGridView.getAdapter().getItem(0).toString());
        trending.adsGridView.performItemClick(null, 2, 2);
        assertEquals("market://details?id=com.example.voicefx",
                shadowOf(trending).getNextStartedActivity().getData().toString());
    }

    @Test
    public void exitDialogListsExitAppsAndClosesTheApp() throws Exception {
        StartActivity activity = launch(true);
        // Waits for the app lists first, since the exit dialog fills its grid from
        // adsHelper.trendingApps and would otherwise show none of the two exit apps.
        AppHost.idleUntil(() -> activity.adsHelper.trendingApps != null);
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView exitGrid = dialog.findViewById(R.id.ads_gridview);
        assertEquals(View.VISIBLE, exitGrid.getVisibility());
        assertEquals(2, exitGrid.getAdapter().getCount());
        dialog.findViewById(R.id.privacy).performClick();
        assertEquals(activity.getString(R.string.privacy_url), nextStarted(activity));
        // "No" only closes the dialog; the activity must keep running.
        dialog.findViewById(R.id.btn_no_backadsdialog).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The exit row opens the same dialog as Back, and "Yes" finishes the activity.
        activity.exitAppLayout.performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_yes_backadsdialog).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storeLinksPrivacyAndShareWhenOnline() {
        // Robolectric starts with an active network, so every link here is expected to start an
        // activity.
        StartActivity activity = launch(true);
        activity.moreAppLayout.performClick();
        assertEquals(Navigator.MORE_APPS_URI, nextStarted(activity));
        activity.rateUsLayout.performClick();
        assertEquals(STORE_PAGE, nextStarted(activity));
        activity.policyLayout.performClick();
        assertEquals(activity.getString(R.string.privacy_url), nextStarted(activity));
        activity.shareLayout.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a chooser; the actual share intent sits inside it as EXTRA_INTENT
        // and carries AppConstants.SHARE_TEXT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(AppConstants.SHARE_TEXT, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void offlineSkipsStoreLinksTellsOfPrivacyAndHidesExitApps() throws Exception {
        StartActivity activity = launch(true);
        // The app lists are loaded while still online, so a hidden exit grid afterwards comes from
        // the offline check and not from missing data.
        AppHost.idleUntil(() -> activity.adsHelper.trendingApps != null);
        goOffline();
        activity.moreAppLayout.performClick();
        activity.rateUsLayout.performClick();
        // One empty read proves that neither of the two clicks started anything, because any
        // started intent would still be waiting in the queue.
        assertNull(nextStarted(activity));
        activity.policyLayout.performClick();
        assertNull(nextStarted(activity));
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        activity.showExitDialog();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ads_gridview).getVisibility());
    }
}
