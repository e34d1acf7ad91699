package midea.woop.virtual.mixer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.DeviceEqualizer.class)
public class StartActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.serve(AppHost.SERVICE_DATA);
        AppHost.mediaPlays();
        StartActivity.setFirstLaunchDate(0);
    }

    private StartActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("midea.woop.virtual.mixer");
        return (StartActivity) Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
    }

    @Test
    public void startButtonOpensTheMixer() {
        StartActivity activity = launch();
        activity.startButton.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main_dj_studio.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(Main_dj_studio.class, started).setup();
    }
}
