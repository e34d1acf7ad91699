/*
 * Robolectric tests of the mixer screen, Main_dj_studio. Each test sets up a fresh activity and
 * drives it with touches on its views and with seek bar changes. It then checks the static deck
 * and effect players through their MediaPlayer shadows, the drawables on the buttons and the
 * intents started. Players are looked up again after each action rather than kept, since loading a
 * track can put a new player in a deck's slot. Time passes only when the main looper is idled, as
 * play does.
 */
package midea.woop.virtual.mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.DeviceEqualizer.class)
public class MixerTest {

    /**
     * The tolerance covers float volumes that are products such as 0.5 * 12 / 15.
     */
    private static final float DELTA = 0.0001f;
    private ActivityController<Main_dj_studio> controller;
    private Main_dj_studio mixer;

    @Before
    public void setUp() {
        // This is set before the activity is built, so any player prepared during setup gets a
        // duration.
        AppHost.mediaPlays();
        controller = Robolectric.buildActivity(Main_dj_studio.class).setup();
        mixer = controller.get();
    }

    /**
     * Goes through AppHost.touch because these controls answer a touch-down. The equalizer buttons
     * are instead tested with performClick.
     */
    private void press(int viewId) {
        AppHost.touch(mixer.findViewById(viewId));
    }

    /**
     * The player is read from the static array on every call, because a loaded track replaces the
     * player in its slot.
     */
    private static MediaPlayer deck(int index) {
        return Main_dj_studio.deckPlayers[index];
    }

    private static MediaPlayer loop(int index) {
        return Main_dj_studio.effectPlayers[index];
    }

    /**
     * Only the left channel is read; the tests take it as the deck's level.
     */
    private static float volume(MediaPlayer player) {
        return shadowOf(player).getLeftVolume();
    }

    /**
     * Gives the resource id the ImageView's drawable was made from, so button states compare by
     * drawable id.
     */
    private int imageOf(int viewId) {
        return shadowOf(((ImageView) mixer.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Advancing the looper clock moves the shadow players' positions forward.
     */
    private static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void opensWithBothDecksLoopsAndTheFirstEffect() {
        for (int i = 0; i < Main_dj_studio.DECK_COUNT; i++) {
            assertFalse(deck(i).isPlaying());
        }
        for (int i = 0; i < Main_dj_studio.EFFECT_COUNT; i++) {
            assertFalse(loop(i).isPlaying());
        }
        // The starting state is level A at 12 and level B at 2, on a 15-step scale, with the
        // crossfader at 50, the middle.
        assertEquals("Air Horn", mixer.fxNames[mixer.fxIndex]);
        assertEquals(12, mixer.levelBarA.getProgress());
        assertEquals(2, mixer.levelBarB.getProgress());
        assertEquals(50, mixer.crossfadeBar.getProgress());
        // Each deck's volume is its crossfader share times its level over 15. Deck A is 0.5 * 12 /
        // 15 = 0.4, and deck B is 0.5 * 2 / 15 ≈ 0.067.
        assertEquals(0.5f * 12 / 15, volume(deck(0)), DELTA);
        assertEquals(0.5f * 2 / 15, volume(deck(1)), DELTA);
        assertEquals(View.VISIBLE, mixer.findViewById(R.id.btn_eqA).getVisibility());
        assertEquals(View.VISIBLE, mixer.findViewById(R.id.btn_eqB).getVisibility());
    }

    @Test
    public void playPauseAndStopSpinAndRewindEachDeck() {
        press(R.id.iv_playA);
        assertTrue(deck(0).isPlaying());
        assertEquals(R.drawable.ic_pause_g, imageOf(R.id.iv_playA));
        // Long.MIN_VALUE is the start time of a cancelled animation. These checks show the record
        // spins while its deck plays and stops when paused.
        assertNotEquals(Long.MIN_VALUE, mixer.record1View.getAnimation().getStartTime());
        press(R.id.iv_playA);
        assertFalse(deck(0).isPlaying());
        assertEquals(R.drawable.ic_play_g, imageOf(R.id.iv_playA));
        assertEquals(Long.MIN_VALUE, mixer.record1View.getAnimation().getStartTime());

        press(R.id.iv_playB);
        assertTrue(deck(1).isPlaying());
        assertEquals(R.drawable.ic_pause_b, imageOf(R.id.iv_playB));
        assertNotEquals(Long.MIN_VALUE, mixer.record2View.getAnimation().getStartTime());
        // Two seconds of looper time move deck B forward, so the stop has something to rewind.
        play(2000);
        assertTrue(deck(1).getCurrentPosition() > 0);
        press(R.id.iv_stopB);
        assertFalse(deck(1).isPlaying());
        // Stop rewinds to 0 as well as pausing, unlike the play button's pause.
        assertEquals(0, deck(1).getCurrentPosition());
        assertEquals(R.drawable.ic_play_b, imageOf(R.id.iv_playB));
        assertEquals(Long.MIN_VALUE, mixer.record2View.getAnimation().getStartTime());
    }

    @Test
    public void loadedTrackReplacesTheDeckKeepingItsStateAndVolume() {
        press(R.id.iv_playB);
        // The old player is kept only to show that loading puts a new object in the slot.
        MediaPlayer before = deck(1);
        press(R.id.iv_loadB);
        Intent trackList = shadowOf(mixer).getNextStartedActivity();
        assertEquals(ListViewActivity.class.getName(), trackList.getComponent().getClassName());
        shadowOf(mixer).receiveResult(trackList, Activity.RESULT_OK, new Intent().putExtra("url", "/sdcard/Music/b.mp3"));
        // The new player takes over the deck's state. B was playing, so its new track plays, and
        // its volume stays at 0.5 * 2 / 15.
        assertNotEquals(before, deck(1));
        assertEquals(DataSource.toDataSource("/sdcard/Music/b.mp3"), shadowOf(deck(1)).getDataSource());
        assertTrue(deck(1).isPlaying());
        assertEquals(0.5f * 2 / 15, volume(deck(1)), DELTA);

        press(R.id.iv_loadA);
        shadowOf(mixer).receiveResult(shadowOf(mixer).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("url", "/sdcard/Music/a.mp3"));
        assertEquals(DataSource.toDataSource("/sdcard/Music/a.mp3"), shadowOf(deck(0)).getDataSource());
        // Deck A was never started, so its new track loads paused, at A's volume of 0.4.
        assertFalse(deck(0).isPlaying());
        assertEquals(0.5f * 12 / 15, volume(deck(0)), DELTA);
    }

    @Test
    public void unreadableTrackLeavesTheDeckOnItsOwnTrack() {
        // The player made for the picked track fails a wrong-state call as a device's does.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
            // The listener removes itself, so only the next player created is affected: the one
            // for the picked track.
            ShadowMediaPlayer.setCreateListener(null);
        });
        // Setting this path as a data source throws an IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/Music/gone.mp3"), new IOException("unreadable"));
        press(R.id.iv_playB);
        press(R.id.iv_loadB);
        shadowOf(mixer).receiveResult(shadowOf(mixer).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("url", "/sdcard/Music/gone.mp3"));
        // After the failed load, deck B still plays its first track at its old volume.
        assertTrue(deck(1).isPlaying());
        assertEquals(0.5f * 2 / 15, volume(deck(1)), DELTA);
    }

    @Test
    public void crossfaderAndLevelsScaleBothDecksByTheStreamMaximum() {
        press(R.id.iv_playB);
        // Level B at 10 gives 0.5 * 10 / 15 ≈ 0.333. Crossfader 60 gives A a share of 0.4 and B a
        // share of 0.6, so A = 0.4 * 12 / 15 = 0.32 and B = 0.6 * 10 / 15 = 0.4.
        mixer.levelBarB.setProgress(10);
        assertEquals(0.5f * 10 / 15, volume(deck(1)), DELTA);
        mixer.crossfadeBar.setProgress(60);
        assertEquals(0.4f * 12 / 15, volume(deck(0)), DELTA);
        assertEquals(0.6f * 10 / 15, volume(deck(1)), DELTA);
        assertTrue(deck(1).isPlaying());
        // Level A at its maximum of 15 leaves A at its bare share, 0.4. Crossfader 100 then
        // silences A and gives B its whole level, 10 / 15.
        mixer.levelBarA.setProgress(15);
        assertEquals(0.4f, volume(deck(0)), DELTA);
        mixer.crossfadeBar.setProgress(100);
        assertEquals(0f, volume(deck(0)), DELTA);
        assertEquals(10f / 15, volume(deck(1)), DELTA);
    }

    @Test
    public void effectArrowsWrapAndTheFxButtonPlaysAtThePitchRate() {
        // Left from the first effect wraps to the last, Yeah. Right wraps back to Air Horn, then
        // moves on to Siren.
        press(R.id.iv_fx_left);
        assertEquals("Yeah", mixer.fxButton.getText().toString());
        press(R.id.iv_fx_right);
        assertEquals("Air Horn", mixer.fxButton.getText().toString());
        press(R.id.iv_fx_right);
        assertEquals("Siren", mixer.fxButton.getText().toString());
        // The test fixes a sound pool rate of 1.51 for pitch 75. Siren plays resource fx2 from
        // fxPool.
        mixer.pitchBar.setProgress(75);
        press(R.id.btn_fx);
        assertEquals(1.51f, shadowOf(mixer.fxPool).getResourcePlaybacks(R.raw.fx2).get(0).rate, DELTA);
    }

    @Test
    public void loopPadsStartAndStopTheirLoops() {
        press(R.id.iv_loop1);
        assertTrue(loop(0).isPlaying());
        // A pad shows a hover drawable while its loop plays, a different one for iv_loop1 and
        // iv_loop4. It shows btn_effect_normal once stopped.
        assertEquals(R.drawable.btn_effect_hover_g, imageOf(R.id.iv_loop1));
        press(R.id.iv_loop4);
        assertTrue(loop(3).isPlaying());
        assertEquals(R.drawable.btn_effect_hover_b, imageOf(R.id.iv_loop4));
        play(1000);
        // A second press stops this pad's loop and rewinds it to 0, while the other pad's loop
        // keeps playing.
        press(R.id.iv_loop1);
        assertFalse(loop(0).isPlaying());
        assertEquals(0, loop(0).getCurrentPosition());
        assertEquals(R.drawable.btn_effect_normal, imageOf(R.id.iv_loop1));
        assertTrue(loop(3).isPlaying());
    }

    @Test
    public void syncRewindsOnlyWhatPlays() {
        press(R.id.iv_playA);
        press(R.id.iv_loop2);
        // Deck B moves to 1500 ms without playing, to show that sync leaves a stopped player where
        // it is.
        deck(1).seekTo(1500);
        play(3000);
        // Only deck A and loop 2 play here. Both go back to 0 and keep playing, while B stays
        // paused at 1500.
        press(R.id.btn_sync);
        assertEquals(0, deck(0).getCurrentPosition());
        assertEquals(0, loop(1).getCurrentPosition());
        assertTrue(deck(0).isPlaying());
        assertTrue(loop(1).isPlaying());
        assertEquals(1500, deck(1).getCurrentPosition());
        assertFalse(deck(1).isPlaying());
        assertFalse(loop(0).isPlaying());
    }

    @Test
    public void scratchPlaysOnlyOverAPlayingDeck() {
        // Touching record 1 before deck A plays must not play scratch3, but it does once A plays.
        // Record 2 plays nothing while deck B is stopped.
        press(R.id.iv_record1);
        assertFalse(shadowOf(mixer.scratchPoolA).wasResourcePlayed(R.raw.scratch3));
        press(R.id.iv_playA);
        press(R.id.iv_record1);
        assertTrue(shadowOf(mixer.scratchPoolA).wasResourcePlayed(R.raw.scratch3));
        press(R.id.iv_record2);
        assertFalse(shadowOf(mixer.scratchPoolB).wasResourcePlayed(R.raw.scratch4));
    }

    @Test
    public void equalizerButtonsOpenTheEqualizerOnTheirDeck() {
        // These buttons answer performClick, unlike the touch-driven controls.
        mixer.findViewById(R.id.btn_eqB).performClick();
        Intent equalizer = shadowOf(mixer).getNextStartedActivity();
        assertEquals(EqualizerView.class.getName(), equalizer.getComponent().getClassName());
        // The equalizer gets the deck's audio session id under keyPrefix plus audioSessionId; -1
        // is only getIntExtra's default for a missing extra.
        assertEquals(deck(1).getAudioSessionId(), equalizer.getIntExtra(Main_dj_studio.keyPrefix + "audioSessionId", -1));
        mixer.findViewById(R.id.btn_eqA).performClick();
        assertEquals(deck(0).getAudioSessionId(), shadowOf(mixer).getNextStartedActivity()
                .getIntExtra(Main_dj_studio.keyPrefix + "audioSessionId", -1));
    }

    @Test
    public void leavingPausesAndComingBackResumesExactlyWhatPlayed() {
        // Deck B is started and paused again, so when the activity pauses only deck A and loop 3
        // play.
        press(R.id.iv_playA);
        press(R.id.iv_loop3);
        press(R.id.iv_playB);
        press(R.id.iv_playB);
        // Pausing the activity pauses what plays. Resuming restarts just those two, not B or loop
        // 1.
        controller.pause();
        assertFalse(deck(0).isPlaying());
        assertFalse(loop(2).isPlaying());
        controller.resume();
        assertTrue(deck(0).isPlaying());
        assertTrue(loop(2).isPlaying());
        assertFalse(deck(1).isPlaying());
        assertFalse(loop(0).isPlaying());
    }

    @Test
    public void childScreenKeepsThePlayersRunning() {
        press(R.id.iv_playA);
        // The load button starts the track list, and the pause that follows for that child screen
        // must not stop deck A.
        press(R.id.iv_loadA);
        controller.pause();
        assertTrue(deck(0).isPlaying());
    }

    @Test
    public void backAsksToExit() {
        // Back shows an exit dialog; the negative button keeps the activity and the positive
        // button finishes it. Each idle lets the click's posted work run.
        mixer.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mixer.isFinishing());
        mixer.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mixer.isFinishing());
    }
}
