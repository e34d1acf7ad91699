/*
 * Test helpers that set up what the app meets at run time under Robolectric. serve runs an
 * AppService on the port of the service_url resource, so the app's own requests reach it.
 * mediaPlays, touch and the idle methods drive the MediaPlayer shadows and the main looper. Test
 * classes register DeviceEqualizer in their @Config shadows.
 */
package midea.woop.virtual.mixer;

import static org.robolectric.Shadows.shadowOf;

import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Path;
import java.util.Optional;
import java.util.function.BooleanSupplier;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.AppService;

/**
 * What the device and the network give the app under Robolectric: the stand-in service at the
 * address of the app's setting, media that every player can open, and an equalizer that reports its
 * band levels.
 */
public class AppHost {

    /**
     * The path is relative and resolves against the working directory of the test run.
     */
    public static final Path SERVICE_DATA = Path.of("stubs/service/app-service.tsv");
    private static AppService service;

    /** Starts the stand-in service with the given data, in place of one already running. */
    public static void serve(Path data) throws Exception {
        if (service != null) {
            service.stop();
        }
        // Only the port of service_url is used. The app keeps sending to its own URL, so the
        // service must listen on that port.
        int port = URI.create(RuntimeEnvironment.getApplication().getString(R.string.service_url)).getPort();
        service = new AppService(data, port);
        service.start();
    }

    /** Gives every media data source a duration, as a device's decoder would. */
    public static void mediaPlays() {
        // Every data source reports a 60000 ms duration and no preparation delay, so prepare and
        // start succeed for any path.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** A finger put on the view, as the mixer's controls take it. */
    public static void touch(View view) {
        // Only ACTION_DOWN is sent, with no matching up event. The idle then runs whatever the
        // touch handler posted.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as answers of the service arrive. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The ten-second limit uses wall-clock time because the service answers on other threads,
        // not on the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeping gives the Volley and service threads time to deliver between idles.
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for a while, long enough for the service to answer. */
    public static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The condition only checks the clock, so this idles and sleeps in 20 ms steps until the
        // time has passed.
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** The device's equalizer: band levels are answered as two bytes, 0 until set. */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // The first int of the parameter buffer is the parameter id. The duplicate lets the
            // byte order be set without changing the caller's buffer.
            if (parameter.duplicate().order(ByteOrder.nativeOrder()).getInt(0) == Equalizer.PARAM_BAND_LEVEL) {
                // A two-byte short of 0 in native order is read back as the band level. Every
                // other parameter falls through to ShadowEqualizer's default.
                return Optional.of(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(0, (short) 0));
            }
            return super.getDefaultParameter(parameter);
        }
    }
}
