/*
 * Runs a two-deck mixing screen in which two looping deck tracks, six looping effect loops, two
 * scratch samples and one pitch-adjustable FX sample all play on the music stream. Touches on
 * buttons and record images go to onTouch, which toggles players, cycles FX sounds or opens a
 * track list. Seek-bar moves go to onProgressChanged, which recomputes each deck's gain from the
 * crossfader and the two level bars. Deck and effect players live in static arrays: initialize
 * fills them before attaching any listener, onPause and onResume pause and restart them through
 * resume flags, and onDestroy releases them. A track picked in the list comes back through
 * onActivityResult and replaces the deck at pendingSlot.
 */
package midea.woop.virtual.mixer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.media.audiofx.Equalizer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.Arrays;

import dynamite.version.WaveformRenderer;

/**
 * Acts as its own touch, seek-bar and SoundPool load listener, so one onTouch and one
 * onProgressChanged dispatch by view id for every control.
 */
public class Main_dj_studio extends Activity implements
		SoundPool.OnLoadCompleteListener, View.OnTouchListener,
		SeekBar.OnSeekBarChangeListener {
	public final String logTag = "myLogs";

	public static final String APP_TAG = "DJ Mix InApp";

	public final int[] bgDrawables = new int[] { R.drawable.bg_songround_l,
			R.drawable.bg_songround_r, R.drawable.bg };
	public ImageView record1View, loadButtonA;
	/**
	 * Filled in initialize from recordIds, in the same order.
	 */
	public ImageView[] recordViews = new ImageView[2];
	public ImageView record2View, loadButtonB;

	public final int[] recordIds = new int[] { R.id.iv_record1,
			R.id.iv_record2 };

	public AudioManager audioManager;
	public SoundPool scratchPoolA, scratchPoolB;

	public SoundPool fxPool;
	/**
	 * Highest STREAM_MUSIC index, also used as the max of both level bars, so level progress
	 * divided by it gives a gain from 0 to 1.
	 */
	public int maxVolume;
	public Equalizer equalizer;

	public ImageView fxLeftButton, fxRightButton, playButtonA, stopButtonA,
			playButtonB, stopButtonB, syncButton;
	public Button fxButton, spareButton;

	public SeekBar crossfadeBar, levelBarA, levelBarB, pitchBar;

	/**
	 * fxIndex indexes both fxNames and fxRawIds, and its wrap-around uses fxNames.length, so
	 * fxRawIds needs at least as many entries as fxNames.
	 */
	public String[] fxNames, musicNames;
	public int fxIndex = 0;
	/**
	 * Per-deck choice in the track picker, stored as an index into deckTrackIds.
	 */
	public int[] musicIndex = new int[2];

	public Animation rotateAnimA, rotateAnimB;
	/**
	 * fxStreamId is the stream returned by the last fxPool.play, which the pitch bar retunes while
	 * it sounds.
	 */
	public int fxSoundId, scratchSoundIdA, scratchSoundIdB, fxStreamId;

	/**
	 * Band count reported by the equalizer attached to deck A's session.
	 */
	public int bandCount;
	/**
	 * Track location returned by the list screen in the "url" extra.
	 */
	public String lastUrl;

	public static final int EFFECT_COUNT = 6;
	public static final int DECK_COUNT = 2;

	/**
	 * These arrays are static, so they belong to the class rather than to one activity instance. A
	 * resume flag is set by onPause when its player was playing and cleared by onResume after the
	 * restart.
	 */
	public static boolean[] effectResumeFlags = new boolean[EFFECT_COUNT];
	public static MediaPlayer[] effectPlayers = new MediaPlayer[EFFECT_COUNT];
	public static MediaPlayer[] deckPlayers = new MediaPlayer[DECK_COUNT];
	public static boolean[] deckResumeFlags = new boolean[DECK_COUNT];

	/**
	 * Fourteen FX sample resources, one of which fxIndex selects for fxPool.
	 */
	public final int[] fxRawIds = new int[] { R.raw.fx1, R.raw.fx2, R.raw.fx3,
			R.raw.fx4, R.raw.fx5, R.raw.fx6, R.raw.fx7, R.raw.fx8, R.raw.fx9,
			R.raw.fx10, R.raw.fx11, R.raw.fx12, R.raw.fx13, R.raw.fx14,

	};
	/**
	 * Created from the first FX resource in initialize and released in releasePlayers. FX presses
	 * play through fxPool instead.
	 */
	public MediaPlayer fxPlayer;
	/**
	 * True while a child screen started for a result is open, so onPause leaves the music running
	 * behind it.
	 */
	public boolean awaitingResult = false;
	/**
	 * Deck that onActivityResult loads the picked track into. openTrackList sets it.
	 */
	public int pendingSlot = 0;
	public boolean soundEnabled = true;
	/**
	 * Prefix for the audio-session extra key sent to EqualizerView.
	 */
	public static String keyPrefix;
	public AdView bannerAd;
	public InterstitialAd interstitialAd;
	public boolean autoPlay = true;

	public Main_dj_studio() {

	}

	/**
	 * Load completion is not tracked; samples are played by id whenever a touch arrives.
	 */
	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

	}

	/**
	 * Opens EqualizerView with deck A's audio session id so that screen can act on deck A's
	 * output. Because it uses request code 1, its result also goes to onActivityResult, where no
	 * data only clears awaitingResult.
	 */
	public void eqA(View view) {
		Intent equalizerActivity = new Intent(this, EqualizerView.class);
		equalizerActivity.putExtra(keyPrefix + "audioSessionId",
				Main_dj_studio.deckPlayers[0].getAudioSessionId());

		this.awaitingResult = true;

		startActivityForResult(equalizerActivity, 1);
	}

	/**
	 * Same as eqA, but for deck B's session.
	 */
	public void eqB(View view) {
		Intent equalizerActivity = new Intent(this, EqualizerView.class);

		equalizerActivity.putExtra(keyPrefix + "audioSessionId",
				Main_dj_studio.deckPlayers[1].getAudioSessionId());

		this.awaitingResult = true;

		startActivityForResult(equalizerActivity, 1);
	}

	/**
	 * Any result that carries data is treated as a track pick. The "url" extra becomes the new
	 * source of deck pendingSlot, and the deck keeps its looping, its gain and its playing state.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// A cancelled pick leaves the current deck player untouched.
		if (data == null) {

			this.awaitingResult = false;
			return;
		}

		this.awaitingResult = false;

		this.lastUrl = data.getStringExtra("url");

		// Read before releasePlayer, because a released player can't be queried.
		boolean wasPlaying = Main_dj_studio.deckPlayers[this.pendingSlot]
				.isPlaying();

		releasePlayer(Main_dj_studio.deckPlayers[this.pendingSlot]);

		// Stored in the shared static array so the lifecycle methods and handlers use the new
		// player.
		Main_dj_studio.deckPlayers[this.pendingSlot] = new MediaPlayer();

		// A failure here leaves the player unprepared, so prepare() fails too. A player that can't
		// be prepared is replaced by the deck's own track, which is then set to loop, given its
		// volume and possibly started.
		try {
			Main_dj_studio.deckPlayers[this.pendingSlot]
					.setDataSource(this.lastUrl);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (SecurityException ex) {
			ex.printStackTrace();
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		// Must come before prepare for the stream type to take effect.
		Main_dj_studio.deckPlayers[this.pendingSlot]
				.setAudioStreamType(AudioManager.STREAM_MUSIC);

		try {
			Main_dj_studio.deckPlayers[this.pendingSlot].prepare();
		} catch (IllegalStateException | IOException ex) {
			ex.printStackTrace();
			// The failed player is released before its slot is overwritten so its native resources
			// are freed.
			Main_dj_studio.deckPlayers[this.pendingSlot].release();
			Main_dj_studio.deckPlayers[this.pendingSlot] = MediaPlayer.create(this,
					deckTrackIds[this.pendingSlot]);
		}

		// Matches the looping set up for every deck in initialize.
		Main_dj_studio.deckPlayers[this.pendingSlot].setLooping(true);

		// A new player starts at full volume, so the mixer gain is applied again. For example,
		// crossfader 50 and level A at 80% give deck A 0.5 × 0.8 = 0.4.
		applyDeckVolume(this.pendingSlot);

		// Playback resumes only if the replaced deck had been playing.
		if (wasPlaying) {
			Main_dj_studio.deckPlayers[this.pendingSlot].start();
		}
	}

	/**
	 * Leaving the screen goes through a yes/no dialog handled by dialogClickListener.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.exit);
		builder.setMessage(R.string.message);
		builder.setPositiveButton(R.string.yes, this.dialogClickListener);
		builder.setNegativeButton(R.string.no, this.dialogClickListener);
		builder.show();
	}

	/**
	 * Yes shows a loaded interstitial, and that ad's onAdClosed calls finish. With ads disabled no
	 * load is ever requested, so isLoaded is false and the screen finishes at once. No only
	 * dismisses the dialog.
	 */
	public DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.cancel();
				break;
			case DialogInterface.BUTTON_POSITIVE:
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				} else {
					finish();

				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Keeps the display awake while a mix plays without touches.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.new_dj_studio);

		// Runs after setContentView because it looks up views by id.
		initialize();
		// Created even when ads are off so the exit dialog can always query it.
		interstitialAd = new InterstitialAd(this);
		if (getResources().getBoolean(R.bool.isAdVisible)) {
			interstitialAd.setAdUnitId(getString(R.string.INTERSTIAL_ID));

			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
				}

				// The interstitial is shown only from the exit dialog, so closing it ends the
				// screen. Another ad is requested afterwards.
				@Override
				public void onAdClosed() {
					finish();
					loadInterstitialAd();
				}
			});
			loadInterstitialAd();
		}
		bannerAd = findViewById(R.id.adView);

		// The banner is requested only when a network is connected or connecting, but its listener
		// is attached in either case.
		if (isNetworkAvailable()) {
			AdRequest adRequest_banner = new AdRequest.Builder().build();
			bannerAd.loadAd(adRequest_banner);
		}

		bannerAd.setAdListener(new AdListener() {

			@Override
			public void onAdFailedToLoad(int errorCode) {

			}

			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdOpened() {

			}

			@Override
			public void onAdClosed() {

			}

			@Override
			public void onAdLeftApplication() {

			}
		});

	}

	/**
	 * Frees every media player, then the three sound pools and the equalizer bound to deck A's
	 * first session.
	 */
	@Override
	public void onDestroy() {
		releasePlayers();
		scratchPoolA.release();
		scratchPoolB.release();
		fxPool.release();
		equalizer.release();
		super.onDestroy();

	}

	/**
	 * Pauses each playing deck and effect loop and flags it, so onResume restarts exactly those.
	 * For example, with deck A playing and B stopped, only deckResumeFlags[0] becomes true. While
	 * awaitingResult is true nothing is paused, so audio keeps playing behind the list or
	 * equalizer screen.
	 */
	@Override
	public void onPause() {
		for (int i = 0; i < DECK_COUNT; i++) {
			if (!this.awaitingResult && Main_dj_studio.deckPlayers[i].isPlaying()) {
				Main_dj_studio.deckPlayers[i].pause();
				deckResumeFlags[i] = true;
			}
		}

		for (int i = 0; i < EFFECT_COUNT; i++) {
			if (!this.awaitingResult && Main_dj_studio.effectPlayers[i].isPlaying()) {
				Main_dj_studio.effectPlayers[i].pause();
				effectResumeFlags[i] = true;
			}
		}

		super.onPause();
	}

	/**
	 * fromUser is not checked, so programmatic setProgress calls also land here once the listeners
	 * are attached.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progressValue,
			boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.sb_AB_volume:
			applyCrossfade(progressValue);
			break;
		case R.id.sb_levelA_volume:
			setDeckVolume(progressValue, 0);
			break;
		case R.id.sb_levelB_volume:
			setDeckVolume(progressValue, 1);
			break;
		case R.id.sb_pitch_fx:
			// The rate is progress × 2 / 100, so progress 50 gives normal speed 1.0 and 75 gives
			// 1.5. SoundPool accepts rates from 0.5 to 2.0.
			fxPool.setRate(fxStreamId, (progressValue * 2f) / 100f);
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Restarts only the players that onPause flagged, then clears each flag so a later resume
	 * doesn't start them again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		for (int i = 0; i < DECK_COUNT; i++) {
			if (deckResumeFlags[i]) {
				Main_dj_studio.deckPlayers[i].start();
				deckResumeFlags[i] = false;
			}
		}

		for (int i = 0; i < EFFECT_COUNT; i++) {
			if (effectResumeFlags[i]) {
				Main_dj_studio.effectPlayers[i].start();
				effectResumeFlags[i] = false;
			}
		}
	}

	/**
	 * Sets the system music volume to an index from 0 to maxVolume, with flags 0 so no volume UI
	 * appears, then reapplies the stream type on the decks.
	 */
	private void setMasterVolume(int progressValue) {
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progressValue,
				0);
		restartDeckAudio();
	}

	/**
	 * Crossfade law: deck A gain is (1 - c) * levelA and deck B gain is c * levelB, where c =
	 * progress / 100. At 50, each deck plays at half its level. Both levels are scaled against
	 * maxVolume.
	 */
	private void applyCrossfade(int progressValue) {
		float levelA = levelBarA.getProgress() / (float) maxVolume;
		float levelB = levelBarB.getProgress() / (float) maxVolume;
		float crossfade = progressValue / 100f;
		// A playing deck is paused around setVolume and then restarted; pause keeps the position.
		// For example, crossfader 25 with levels 0.85 and 0.15 gives A 0.75 × 0.85 = 0.6375 and B
		// 0.25 × 0.15 = 0.0375.
		for (int i = 0; i < Main_dj_studio.deckPlayers.length; i++) {
			if (!Main_dj_studio.deckPlayers[i].isPlaying()) {
				switch (i) {
				case 0:
					Main_dj_studio.deckPlayers[i].setVolume((1.0f - crossfade)
							* levelA, (1.0f - crossfade) * levelA);
					break;
				case 1:
					Main_dj_studio.deckPlayers[i].setVolume(levelB * crossfade,
							levelB * crossfade);
					break;
				}
				// A stopped deck only gets its new volume and stays stopped
				continue;
			}
			Main_dj_studio.deckPlayers[i].pause();
			switch (i) {
			case 0:
				Main_dj_studio.deckPlayers[i].setVolume((1.0f - crossfade)
						* levelA, (1.0f - crossfade) * levelA);
				break;
			case 1:
				Main_dj_studio.deckPlayers[i].setVolume(levelB * crossfade,
						levelB * crossfade);
				break;
			}
			Main_dj_studio.deckPlayers[i].start();
		}
	}

	/**
	 * Applies the crossfade law for one deck, reading all three bars fresh. It runs at startup and
	 * after a deck's player is replaced. For example, with maxVolume 15, crossfader 50 and level A
	 * at 12, deck A gets 0.5 × 12/15 = 0.4.
	 */
	private void applyDeckVolume(int channelId) {
		float crossfade = crossfadeBar.getProgress() / 100f;
		float levelA = levelBarA.getProgress() / (float) maxVolume;
		float levelB = levelBarB.getProgress() / (float) maxVolume;

		if (deckPlayers[channelId].isPlaying()) {

			Main_dj_studio.deckPlayers[channelId].pause();

			switch (channelId) {
			case 0:
				Main_dj_studio.deckPlayers[channelId].setVolume((1.0f - crossfade)
						* levelA, (1.0f - crossfade) * levelA);
				break;
			case 1:
				Main_dj_studio.deckPlayers[channelId].setVolume(levelB * crossfade,
						levelB * crossfade);
				break;
			}

			Main_dj_studio.deckPlayers[channelId].start();
		} else {
			switch (channelId) {
			case 0:
				Main_dj_studio.deckPlayers[channelId].setVolume((1.0f - crossfade)
						* levelA, (1.0f - crossfade) * levelA);
				break;
			case 1:
				Main_dj_studio.deckPlayers[channelId].setVolume(levelB * crossfade,
						levelB * crossfade);
				break;
			}
		}
	}

	/**
	 * Takes the level from the bar that is moving rather than reading it back. (1 − c) × progress
	 * is a float, so dividing by the int maxVolume is a float division with no truncation. For
	 * example, c = 0.5, progress 10 and max 15 give deck B 0.333.
	 */
	private void setDeckVolume(int progress, int channelIndex) {
		float crossfade = crossfadeBar.getProgress() / 100f;
		if (Main_dj_studio.deckPlayers[channelIndex].isPlaying()) {
			Main_dj_studio.deckPlayers[channelIndex].pause();
			switch (channelIndex) {
			case 0:
				Main_dj_studio.deckPlayers[channelIndex].setVolume((1.0f - crossfade)
						* progress / maxVolume, (1.0f - crossfade) * progress / maxVolume);

				break;
			case 1:
				Main_dj_studio.deckPlayers[channelIndex].setVolume(crossfade
						* progress / maxVolume,
						crossfade * progress / maxVolume);

				break;
			}
			Main_dj_studio.deckPlayers[channelIndex].start();
		} else {
			switch (channelIndex) {
			case 0:
				Main_dj_studio.deckPlayers[channelIndex].setVolume((1.0f - crossfade)
						* progress / maxVolume, (1.0f - crossfade) * progress / maxVolume);

				break;
			case 1:
				Main_dj_studio.deckPlayers[channelIndex].setVolume(crossfade
						* progress / maxVolume,
						crossfade * progress / maxVolume);

				break;
			}
		}
	}

	/**
	 * Sync rewinds every playing deck and effect loop to position 0 and restarts them together;
	 * stopped players are left alone. All of them are paused and rewound before any restarts,
	 * which keeps the restarts close together so the loops line up.
	 */
	private void resetAndResumePlaying() {
		boolean[] deckWasPlaying = new boolean[DECK_COUNT];
		boolean[] effectWasPlaying = new boolean[EFFECT_COUNT];

		Arrays.fill(effectWasPlaying, false);

		for (int i = 0; i < DECK_COUNT; i++) {
			if (Main_dj_studio.deckPlayers[i].isPlaying()) {
				Main_dj_studio.deckPlayers[i].pause();
				Main_dj_studio.deckPlayers[i].seekTo(0);
				deckWasPlaying[i] = true;
			}
		}

		for (int i = 0; i < EFFECT_COUNT; i++) {
			if (Main_dj_studio.effectPlayers[i].isPlaying()) {

				Main_dj_studio.effectPlayers[i].pause();
				Main_dj_studio.effectPlayers[i].seekTo(0);
				effectWasPlaying[i] = true;
			}
		}

		for (int i = 0; i < EFFECT_COUNT; i++){
			if (effectWasPlaying[i])
				Main_dj_studio.effectPlayers[i].start();
		}

		for (int i = 0; i < DECK_COUNT; i++){
			if (deckWasPlaying[i])
				Main_dj_studio.deckPlayers[i].start();
		}
	}

	/**
	 * Reapplies STREAM_MUSIC to both decks, pausing a playing deck around the call and restarting
	 * it.
	 */
	private void restartDeckAudio() {
		for (int i = 0; i < Main_dj_studio.deckPlayers.length; i++) {
			if (Main_dj_studio.deckPlayers[i].isPlaying()) {
				Main_dj_studio.deckPlayers[i].pause();
				Main_dj_studio.deckPlayers[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
				Main_dj_studio.deckPlayers[i].start();
			} else {
				Main_dj_studio.deckPlayers[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
			}
		}
	}

	/**
	 * Acts only on ACTION_DOWN. Returning false leaves the event unconsumed, so the view's own
	 * touch handling still runs.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Each of the six loop buttons toggles its own effect player. A playing loop is
			// stopped and rewound and shows the normal image. A stopped loop starts and shows a
			// hover image, green for the first three buttons and blue for the last three.
			for (int i = 0; i < EFFECT_COUNT; i++) {
				if (v.getId() == effectButtonIds[i]) {
					if (i == 0) {
						if (Main_dj_studio.effectPlayers[i].isPlaying()) {
							// Rewinding on stop makes the next press start the loop from its
							// beginning.
							effectButtons[i]
									.setImageResource(R.drawable.btn_effect_normal);
							if (Main_dj_studio.effectPlayers[i].isPlaying()) {
								Main_dj_studio.effectPlayers[i].pause();
								Main_dj_studio.effectPlayers[i].seekTo(0);
							}
						} else {

							effectButtons[i]
									.setImageResource(R.drawable.btn_effect_hover_g);
							if (!Main_dj_studio.effectPlayers[i].isPlaying())
								Main_dj_studio.effectPlayers[i].start();
						}
					} else if (i == 1) {
						if (Main_dj_studio.effectPlayers[i].isPlaying()) {
							effectButtons[i]
									.setImageResource(R.drawable.btn_effect_normal);
							if (Main_dj_studio.effectPlayers[i].isPlaying()) {
								Main_dj_studio.effectPlayers[i].pause();
								Main_dj_studio.effectPlayers[i].seekTo(0);
							}
						} else {

							effectButtons[i]
									.setImageResource(R.drawable.btn_effect_hover_g);
							if (!Main_dj_studio.effectPlayers[i].isPlaying())
								Main_dj_studio.effectPlayers[i].start();
						}
					} else if (i == 2) {
						if (Main_dj_studio.effectPlayers[i].isPlaying()) {
							effectButtons[i]
									.setImageResource(R.drawable.btn_effect_normal);
							if (Main_dj_studio.effectPlayers[i].isPlaying()) {
								Main_dj_studio.effectPlayers[i].pause();
								Main_dj_studio.effectPlayers[i].seekTo(0);
							}
						} else {

							effectButtons[i]
									.setImageResource(R.drawable.btn_effect_hover_g);
							if (!Main_dj_studio.effectPlayers[i].isPlaying())
								Main_dj_studio.effectPlayers[i].start();
						}
					} else if (i == 3) {
						if (Main_dj_studio.effectPlayers[i].isPlaying()) {
							effectButtons[i]
									.setImageResource(R.drawable.btn_effect_normal);
							if (Main_dj_studio.effectPlayers[i].isPlaying()) {
								Main_dj_studio.effectPlayers[i].pause();
								Main_dj_studio.effectPlayers[i].seekTo(0);
							}
						} else {

							effectButtons[i]
									.setImageResource(R.drawable.btn_effect_hover_b);
							if (!Main_dj_studio.effectPlayers[i].isPlaying())
								Main_dj_studio.effectPlayers[i].start();
						}
					} else if (i == 4) {
						if (Main_dj_studio.effectPlayers[i].isPlaying()) {
							effectButtons[i]
									.setImageResource(R.drawable.btn_effect_normal);
							if (Main_dj_studio.effectPlayers[i].isPlaying()) {
								Main_dj_studio.effectPlayers[i].pause();
								Main_dj_studio.effectPlayers[i].seekTo(0);
							}
						} else {
							effectButtons[i]
									.setImageResource(R.drawable.btn_effect_hover_b);
							if (!Main_dj_studio.effectPlayers[i].isPlaying())
								Main_dj_studio.effectPlayers[i].start();
						}
					} else if (i == 5) {
						if (Main_dj_studio.effectPlayers[i].isPlaying()) {
							effectButtons[i]
									.setImageResource(R.drawable.btn_effect_normal);
							if (Main_dj_studio.effectPlayers[i].isPlaying()) {
								Main_dj_studio.effectPlayers[i].pause();
								Main_dj_studio.effectPlayers[i].seekTo(0);
							}
						} else {

							effectButtons[i]
									.setImageResource(R.drawable.btn_effect_hover_b);
							if (!Main_dj_studio.effectPlayers[i].isPlaying()) {
								Main_dj_studio.effectPlayers[i].start();
							}
						}

					}
				}
			}

			// The loop-button ids match no case here, so only the other controls fall through to
			// this switch.
			switch (v.getId()) {
			case R.id.btn_fx:
				// Plays the current FX sample once at full volume and priority 0. The rate is the
				// pitch formula plus 0.01, so progress 50 gives 1.01. The stream id is kept so the
				// pitch bar can bend the sound while it plays.
				fxStreamId = fxPool.play(fxSoundId, 1.0f, 1.0f, 0, 0,
						(pitchBar.getProgress() * 2f) / 100f + 0.01f);
				break;
			case R.id.btn_sync:
				resetAndResumePlaying();
				break;
			case R.id.iv_fx_left:
				// Wraps around: with 14 names, pressing left at index 0 goes to 13, and pressing
				// right at 13 goes back to 0.
				if (fxIndex > 0) {
					fxIndex -= 1;
				} else {
					fxIndex = fxNames.length - 1;
				}
				fxButton.setText(fxNames[fxIndex]);
				// load returns a new sample id immediately while loading goes on in the
				// background, and that id replaces fxSoundId for the next FX press. The int
				// product pitch × 2 is divided by a float, for example 75 × 2 / 100.0 = 1.5.
				fxSoundId = fxPool.load(this, fxRawIds[fxIndex], 1);
				fxPool.setRate(fxStreamId,
						(pitchBar.getProgress() * 2 / 100.0f));
				break;
			case R.id.iv_fx_right:
				if (fxIndex < fxNames.length - 1) {
					fxIndex += 1;
				} else {
					fxIndex = 0;
				}
				fxButton.setText(fxNames[fxIndex]);
				fxSoundId = fxPool.load(this, fxRawIds[fxIndex], 1);
				fxPool.setRate(fxStreamId,
						(pitchBar.getProgress() * 2 / 100.0f));
				break;
			// Each load button opens the track list for its own deck.
			case R.id.iv_loadA:
				openTrackList(0);
				break;
			case R.id.iv_loadB:
				openTrackList(1);
				break;
			// Deck A's controls use green icons and deck B's use blue. Play toggles play and
			// pause, and stop rewinds.
			case R.id.iv_playA:
				togglePlayGreen(R.id.iv_playA, 0);
				break;
			case R.id.iv_stopA:
				stopPlayGreen(R.id.iv_playA, 0);
				break;
			case R.id.iv_playB:
				togglePlayBlue(R.id.iv_playB, 1);
				break;
			case R.id.iv_stopB:
				stopPlayBlue(R.id.iv_playB, 1);
				break;
			// A scratch plays only while the deck under the record is playing. Each scratch pool
			// has a single stream, so a new scratch takes the place of the previous one.
			case R.id.iv_record1:
				if (Main_dj_studio.deckPlayers[0].isPlaying())
					scratchPoolA.play(scratchSoundIdA, 1.0f, 1.0f, 0, 0, 1f);
				break;
			case R.id.iv_record2:
				if (Main_dj_studio.deckPlayers[1].isPlaying())
					scratchPoolB.play(scratchSoundIdB, 1.0f, 1.0f, 0, 0, 1f);
				break;
			}
		}

		return false;
	}

	/**
	 * awaitingResult is set before the list screen covers this one, so the onPause that follows
	 * keeps the music playing. pendingSlot is read only in onActivityResult, which runs later on
	 * the main thread.
	 */
	private void openTrackList(int deckIndex) {
		Intent trackListIntent = new Intent(this, ListViewActivity.class);

		this.awaitingResult = true;

		startActivityForResult(trackListIntent, 1);
		this.pendingSlot = deckIndex;
	}

	/**
	 * Non-cancelable dialog listing musicNames with the deck's current choice checked. OK swaps
	 * the deck to the chosen built-in track, keeping its looping, gain and playing state.
	 */
	private void showTrackPicker(int ignored, final int deck) {
		AlertDialog.Builder trackPickerBuilder = new AlertDialog.Builder(this);
		trackPickerBuilder
				.setTitle(R.string.music)
				.setCancelable(false)
				.setNeutralButton(R.string.back,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						})
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Read before release, since the old player can't be queried
								// afterwards.
								boolean resume = Main_dj_studio.deckPlayers[deck].isPlaying();
								Main_dj_studio.deckPlayers[deck].release();
								Main_dj_studio.deckPlayers[deck] = MediaPlayer.create(
										Main_dj_studio.this,
										deckTrackIds[musicIndex[deck]]);
								Main_dj_studio.deckPlayers[deck].setLooping(true);
								// The new player starts at full volume, so the mixer gain is
								// applied again.
								applyDeckVolume(deck);
								if (resume)
									Main_dj_studio.deckPlayers[deck].start();
								dialog.cancel();
							}

						})
				.setSingleChoiceItems(musicNames, musicIndex[deck],
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if(deck == 0){
									musicIndex[deck] = which;
								}else{
									// Deck 1's choices are offset by half of deckTrackIds. With
									// two tracks the offset is 1, so choice 0 maps to index 1.
									musicIndex[deck] = deckTrackIds.length/2 +which;
								}
							}
						});
		AlertDialog trackPickerDialog = trackPickerBuilder.create();
		trackPickerDialog.show();
	}

	/**
	 * Toggles play and pause with green icons. Pause keeps the position, and the record's rotation
	 * animation is started or cancelled to match.
	 */
	private void togglePlayGreen(int viewId, int deck) {
		ImageView playView = findViewById(viewId);
		if (Main_dj_studio.deckPlayers[deck].isPlaying()) {
			Main_dj_studio.deckPlayers[deck].pause();
			playView.setImageResource(R.drawable.ic_play_g);
			switch (deck) {
			case 0:
				this.rotateAnimA.cancel();
				break;
			case 1:
				this.rotateAnimB.cancel();
			}
		} else {
			Main_dj_studio.deckPlayers[deck].start();
			playView.setImageResource(R.drawable.ic_pause_g);
			switch (deck) {
			case 0:
				record1View.startAnimation(rotateAnimA);
				break;
			case 1:
				record2View.startAnimation(rotateAnimB);
			}
		}
	}

	/**
	 * Stop means pause plus seek to 0, and happens only while the deck plays. A deck that is
	 * already paused keeps its position and its icon.
	 */
	private void stopPlayGreen(int viewId, int deck) {
		ImageView playView = findViewById(viewId);
		if (Main_dj_studio.deckPlayers[deck].isPlaying()) {
			Main_dj_studio.deckPlayers[deck].pause();
			Main_dj_studio.deckPlayers[deck].seekTo(0);
			playView.setImageResource(R.drawable.ic_play_g);
			switch (deck) {
			case 0:
				this.rotateAnimA.cancel();
				break;
			case 1:
				this.rotateAnimB.cancel();
			}
		}
	}

	/**
	 * Same as stopPlayGreen, but it restores the blue play icon.
	 */
	private void stopPlayBlue(int viewId, int deck) {
		ImageView playView = findViewById(viewId);
		if (Main_dj_studio.deckPlayers[deck].isPlaying()) {
			Main_dj_studio.deckPlayers[deck].pause();
			Main_dj_studio.deckPlayers[deck].seekTo(0);
			playView.setImageResource(R.drawable.ic_play_b);
			switch (deck) {
			case 0:
				this.rotateAnimA.cancel();
				break;
			case 1:
				this.rotateAnimB.cancel();
			}
		}
	}

	/**
	 * Same as togglePlayGreen, but with blue icons.
	 */
	private void togglePlayBlue(int viewId, int deck) {
		ImageView playView = findViewById(viewId);
		if (Main_dj_studio.deckPlayers[deck].isPlaying()) {
			Main_dj_studio.deckPlayers[deck].pause();
			playView.setImageResource(R.drawable.ic_play_b);
			switch (deck) {
			case 0:
				this.rotateAnimA.cancel();
				break;
			case 1:
				this.rotateAnimB.cancel();
				break;
			}
		} else {
			Main_dj_studio.deckPlayers[deck].start();
			playView.setImageResource(R.drawable.ic_pause_b);
			switch (deck) {
			case 0:
				record1View.startAnimation(rotateAnimA);
				break;
			case 1:
				record2View.startAnimation(rotateAnimB);
				break;
			}
		}
	}

	public ImageView[] effectButtons = new ImageView[EFFECT_COUNT];
	/**
	 * Button i toggles effectPlayers[i], which loops loopRawIds[i], so these three arrays share
	 * one order.
	 */
	public final int[] effectButtonIds = { R.id.iv_loop1, R.id.iv_loop2,
			R.id.iv_loop3, R.id.iv_loop4, R.id.iv_loop5, R.id.iv_loop6, };

	public ImageView[] deckIcons = new ImageView[2];

	/**
	 * Default track for each deck, also used as the fallback when a picked track fails to prepare.
	 */
	public int[] deckTrackIds = new int[] { R.raw.record1_beat,
			R.raw.record2_beat };
	public final int[] loopRawIds = new int[] { R.raw.loop10, R.raw.loop11,
			R.raw.loop12, R.raw.loop7, R.raw.loop8, R.raw.loop9 };
	public RelativeLayout backLayout;

	/**
	 * Gates the banner ad request in onCreate.
	 */
	public boolean isNetworkAvailable() {

		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(this.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// will return null instead of an exception if there is no internet
		// connectivity
		return networkInfo != null && networkInfo.isConnectedOrConnecting();

	}

	/**
	 * Builds every audio object first, then looks up and wires the views. It expects the content
	 * view to be set already.
	 */
	public void initialize() {
		// Hardware volume keys adjust STREAM_MUSIC on this screen.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// The static arrays can still hold players from an earlier instance of this screen, so
		// those are released before the slots are overwritten.
		releasePlayers();

		this.audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));

		// Each pool plays at most one stream at a time on the music stream.
		this.scratchPoolA = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		this.scratchPoolA.setOnLoadCompleteListener(this);
		this.scratchPoolB = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		this.scratchPoolB.setOnLoadCompleteListener(this);

		this.fxPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		this.fxPool.setOnLoadCompleteListener(this);
		fxSoundId = this.fxPool.load(this, R.raw.fx1, 1);
		scratchSoundIdA = this.scratchPoolA.load(this, R.raw.scratch3, 1);
		this.scratchSoundIdB = this.scratchPoolB.load(this, R.raw.scratch4, 1);
		this.rotateAnimA = AnimationUtils
				.loadAnimation(this, R.anim.rotate);
		this.rotateAnimB = AnimationUtils
				.loadAnimation(this, R.anim.rotate);
		this.fxPlayer = MediaPlayer.create(this, this.fxRawIds[0]);
		this.fxNames = getResources().getStringArray(R.array.fx_array);
		this.musicNames = getResources().getStringArray(R.array.music_array);
		// Read before the level bars get their max and before any gain is computed from it.
		this.maxVolume = this.audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Static flags can carry over between instances, so they are cleared here.
		Arrays.fill(effectResumeFlags, false);

		for (int i = 0; i < DECK_COUNT; i++) {
			Main_dj_studio.deckPlayers[i] = MediaPlayer.create(this,
					deckTrackIds[i]);
			Main_dj_studio.deckPlayers[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
			Main_dj_studio.deckPlayers[i].setLooping(true);
		}
		for (int i = 0; i < EFFECT_COUNT; i++) {
			Main_dj_studio.effectPlayers[i] = MediaPlayer.create(this,
					this.loopRawIds[i]);
			Main_dj_studio.effectPlayers[i]
					.setAudioStreamType(AudioManager.STREAM_MUSIC);
			Main_dj_studio.effectPlayers[i].setLooping(true);
		}

		// Created at priority 0 on deck A's first session. Here it is used only to read the band
		// count, and onDestroy releases it.
		equalizer = new Equalizer(0, Main_dj_studio.deckPlayers[0]
				.getAudioSessionId());

		this.bandCount = equalizer.getNumberOfBands();

		// The equalizer buttons are only shown when the device reports five bands
		if (this.bandCount != 5) {
			findViewById(R.id.btn_eqB)
					.setVisibility(View.INVISIBLE);
			findViewById(R.id.btn_eqA)
					.setVisibility(View.INVISIBLE);
		}

		// Button i is bound to effectButtonIds[i], keeping the index shared with effectPlayers.
		for (int i = 0; i < this.effectButtons.length; i++) {
			this.effectButtons[i] = findViewById(this.effectButtonIds[i]);
			this.effectButtons[i].setOnTouchListener(this);
		}
		this.fxLeftButton = findViewById(R.id.iv_fx_left);
		this.fxRightButton = findViewById(R.id.iv_fx_right);

		this.loadButtonA = findViewById(R.id.iv_loadA);
		this.loadButtonB = findViewById(R.id.iv_loadB);

		this.playButtonA = findViewById(R.id.iv_playA);
		this.playButtonB = findViewById(R.id.iv_playB);

		this.stopButtonA = findViewById(R.id.iv_stopA);
		this.stopButtonB = findViewById(R.id.iv_stopB);
		this.record1View = findViewById(R.id.iv_record1);
		this.record2View = findViewById(R.id.iv_record2);
		this.fxButton = findViewById(R.id.btn_fx);
		this.syncButton = findViewById(R.id.btn_sync);

		this.fxLeftButton.setOnTouchListener(this);
		this.fxRightButton.setOnTouchListener(this);
		this.loadButtonA.setOnTouchListener(this);
		this.loadButtonB.setOnTouchListener(this);

		this.playButtonA.setOnTouchListener(this);
		this.playButtonB.setOnTouchListener(this);
		this.stopButtonA.setOnTouchListener(this);
		this.stopButtonB.setOnTouchListener(this);

		this.record1View.setOnTouchListener(this);
		this.record2View.setOnTouchListener(this);
		this.fxButton.setOnTouchListener(this);
		this.syncButton.setOnTouchListener(this);

		this.crossfadeBar = findViewById(R.id.sb_AB_volume);
		this.levelBarA = findViewById(R.id.sb_levelA_volume);
		this.levelBarB = findViewById(R.id.sb_levelB_volume);
		this.pitchBar = findViewById(R.id.sb_pitch_fx);

		// Level bars run from 0 to maxVolume. The crossfader runs from 0 to 100 and starts at the
		// centre, 50.
		this.levelBarA.setMax(this.maxVolume);
		this.levelBarB.setMax(this.maxVolume);
		this.crossfadeBar.setMax(100);
		this.crossfadeBar.setProgress(50);
		// The int cast truncates: with maxVolume 15, level A starts at 12 and level B at 2.
		this.levelBarA.setProgress((int) (0.85f * this.maxVolume));
		this.levelBarB.setProgress((int) (0.15f * this.maxVolume));

		// Listeners are attached only after the initial setProgress calls, so those calls trigger
		// no handler. The two applyDeckVolume calls below set the starting gains instead.
		this.crossfadeBar.setOnSeekBarChangeListener(this);
		this.levelBarA.setOnSeekBarChangeListener(this);
		this.levelBarB.setOnSeekBarChangeListener(this);
		this.pitchBar.setOnSeekBarChangeListener(this);
		applyDeckVolume(0);
		applyDeckVolume(1);

		Arrays.fill(deckResumeFlags, false);

		this.backLayout = findViewById(R.id.back_layout);
		// Record views are fetched again into an array indexed like recordIds.
		for (int i = 0; i < this.recordViews.length; i++) {
			this.recordViews[i] = findViewById(this.recordIds[i]);
		}
	}

	/**
	 * Builds a stroke paint in blue at alpha 88 of 255 and a thin grid paint in white at alpha
	 * 188, then constructs a WaveformRenderer with both.
	 */
	private void initPaints(int accentColor) {
		Paint waveformPaint = new Paint();
		waveformPaint.setStrokeWidth(5.0F);
		waveformPaint.setAntiAlias(true);
		waveformPaint.setColor(Color.argb(88, 0, 128, 255));
		Paint gridPaint = new Paint();
		gridPaint.setStrokeWidth(0.1F);
		gridPaint.setAntiAlias(true);
		gridPaint.setColor(Color.argb(188, 255, 255, 255));

		WaveformRenderer waveformRenderer = new WaveformRenderer(waveformPaint,
				gridPaint, true);
	}

	/**
	 * Null-tolerant. A playing player has looping turned off, then is stopped and released. Any
	 * exception is logged and swallowed so the caller goes on to replace the player.
	 */
	private void releasePlayer(MediaPlayer player) {
		if (player == null) {
			return;
		}
		try {
			if (player.isPlaying()) {
				player.setLooping(false);
			}
			player.stop();
			player.release();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Releases every non-null deck player, the FX player and every effect player, and nulls their
	 * slots so a later call skips them. Each release has its own try so one failure doesn't stop
	 * the rest.
	 */
	private void releasePlayers() {
		for (int i = 0; i < DECK_COUNT; i++) {
			if (Main_dj_studio.deckPlayers[i] != null) {
				try {
					Main_dj_studio.deckPlayers[i].release();
					Main_dj_studio.deckPlayers[i] = null;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		if (this.fxPlayer != null) {
			try {
				this.fxPlayer.release();
				this.fxPlayer = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		for (int i = 0; i < EFFECT_COUNT; i++) {
			if (Main_dj_studio.effectPlayers[i] != null) {
				try {
					Main_dj_studio.effectPlayers[i].release();
					Main_dj_studio.effectPlayers[i] = null;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Requests the next interstitial. It runs at startup and again after each ad is closed.
	 */
	private void loadInterstitialAd() {
		interstitialAd.loadAd(new AdRequest.Builder()
				.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
				.build());
	}
}
