/*
 * Robolectric tests of the screens around the mixer: the equalizer, the track list and the push
 * notification service. A content provider registered under the media authority answers the track
 * list's queries from a static map of paths per volume. That map is cleared before each test.
 * Every test first sets up the mixer, since the equalizer and the track list are reached through
 * its intents.
 */
package midea.woop.virtual.mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.DeviceEqualizer.class)
public class ScreensTest {

    /** The device's media store: the paths of each volume ("external", "internal"). */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Keyed by the first segment of the query URI's path, such as external. The map is static
         * so a test can fill it before the activity queries.
         */
        static final Map<String, List<String>> paths = new HashMap<String, List<String>>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The columns follow the caller's projection, and each row holds a 1-based id and the
            // path. So the projection must have exactly two columns, id first, or addRow throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            // A volume with no entry gives an empty cursor.
            for (String path : paths.getOrDefault(uri.getPathSegments().get(0), List.of())) {
                cursor.addRow(new Object[]{cursor.getCount() + 1, path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private ActivityController<Main_dj_studio> mixerController;
    private Main_dj_studio mixer;

    @Before
    public void setUp() {
        AppHost.mediaPlays();
        MediaStoreProvider.paths.clear();
        // Registers the provider under media, the authority MediaStore URIs use.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        mixerController = Robolectric.buildActivity(Main_dj_studio.class).setup();
        mixer = mixerController.get();
    }

    @Test
    public void equalizerShowsAndSetsTheBandsOfTheDeckSession() {
        mixer.findViewById(R.id.btn_eqA).performClick();
        EqualizerView equalizer = Robolectric.buildActivity(EqualizerView.class,
                shadowOf(mixer).getNextStartedActivity()).setup().get();
        assertEquals(Main_dj_studio.deckPlayers[0].getAudioSessionId(), equalizer.audioSessionId);
        assertEquals(5, equalizer.seekBars.length);
        for (int band = 0; band < 5; band++) {
            // A bar's progress is its band level plus 1500, so level 0 reads 1500. Progress 2100
            // sets the band to 2100 - 1500 = 600, and the equalizer ends up enabled.
            assertEquals(1500, equalizer.seekBars[band].getProgress());
        }
        equalizer.seekBars[2].setProgress(2100);
        assertEquals(600, equalizer.equalizer.getBandLevel((short) 2));
        assertTrue(equalizer.equalizer.getEnabled());
    }

    @Test
    public void equalizerWithoutASessionCloses() {
        // With no audioSessionId extra, the activity finishes at once and makes no Equalizer.
        EqualizerView equalizer = Robolectric.buildActivity(EqualizerView.class, new Intent()).setup().get();
        assertTrue(equalizer.isFinishing());
        assertNull(equalizer.equalizer);
    }

    @Test
    public void trackListHandsThePickedMp3BackToTheDeck() {
        // Only names ending in lowercase .mp3 are listed, external before internal, each shown by
        // its file name: b.mp3, c.mp3, then a.mp3.
        MediaStoreProvider.paths.put("external", List.of("/sdcard/Music/b.mp3", "/sdcard/Music/notes.txt", "/sdcard/Music/c.mp3"));
        MediaStoreProvider.paths.put("internal", List.of("/system/media/a.mp3", "/system/media/ring.ogg"));
        AppHost.touch(mixer.findViewById(R.id.iv_playB));
        AppHost.touch(mixer.findViewById(R.id.iv_loadB));
        Intent trackListIntent = shadowOf(mixer).getNextStartedActivity();
        // The mixer is paused while the track list is in front and resumed after the result, as on
        // a device.
        mixerController.pause();
        ActivityController<ListViewActivity> trackList = Robolectric.buildActivity(ListViewActivity.class, trackListIntent).setup();
        assertEquals(Arrays.asList("b.mp3", "c.mp3", "a.mp3"), trackList.get().displayNames);

        // Position 2 is a.mp3, so its full path, /system/media/a.mp3, is handed back.
        trackList.get().listView.performItemClick(null, 2, 2);
        assertTrue(trackList.get().isFinishing());
        trackList.pause();
        // The track list's own result code and intent are passed to the mixer, the same round trip
        // startActivityForResult makes.
        shadowOf(mixer).receiveResult(trackListIntent, shadowOf(trackList.get()).getResultCode(),
                shadowOf(trackList.get()).getResultIntent());
        mixerController.resume();
        // Deck B was playing before the load, so the new track plays too.
        assertEquals(DataSource.toDataSource("/system/media/a.mp3"), shadowOf(Main_dj_studio.deckPlayers[1]).getDataSource());
        assertTrue(Main_dj_studio.deckPlayers[1].isPlaying());
    }

    @Test
    public void trackListWithoutMp3sSaysSo() {
        // Neither .wav nor upper-case .MP3 counts, so the list is empty and a toast says so.
        MediaStoreProvider.paths.put("external", List.of("/sdcard/Music/take.wav", "/sdcard/Music/loud.MP3"));
        ListViewActivity trackList = Robolectric.buildActivity(ListViewActivity.class).setup().get();
        assertTrue(trackList.displayNames.isEmpty());
        assertEquals("no media found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushIsPostedWithTheLargeIconAndAccentColour() {
        Intent push = new Intent().putExtra("title", "New loops").putExtra("body", "Ten fresh loops to mix");
        // The push arrives as title and body extras in the start intent, and startCommand runs the
        // service's handling once.
        Robolectric.buildService(MyNotificationExtenderService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        // Exactly one notification is posted, with this colour value, a large icon and the title
        // from the push.
        assertEquals(0xFF0097A7, posted.get(0).color);
        assertNotNull(posted.get(0).getLargeIcon());
        assertEquals("New loops", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
