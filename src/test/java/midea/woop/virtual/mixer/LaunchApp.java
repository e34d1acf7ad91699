/*
 * A Robolectric test that starts AppService and resolves the launcher activity from the manifest,
 * then launches it. It idles three seconds so service answers can arrive, then draws the window
 * into a bitmap and saves it as a PNG. NATIVE graphics mode makes the drawing produce real pixels
 * rather than empty bitmaps.
 */
package midea.woop.virtual.mixer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here (README): starts the stand-in service, launches
 * the manifest's launcher activity, lets pending work finish and writes a PNG of the screen.
 * Left out of the test run; run it with -Dtest=LaunchApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppHost.DeviceEqualizer.class)
public class LaunchApp {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        // The service starts first, so any request the launch sends finds it listening.
        AppHost.serve(AppHost.SERVICE_DATA);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent names the class only as a string, so the class is loaded by name. The
        // cast is unchecked, hence the suppression.
        Class<? extends Activity> launcherClass =
                (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        // setup runs create, start, post-create, resume and visible, so the decor view has a
        // laid-out size for the bitmap.
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        // The wait uses wall-clock time while idling the looper, so answers from the service
        // threads get delivered.
        AppHost.idleFor(3000);

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The file is written under target, relative to the working directory, and the absolute
        // path is printed so it can be found.
        File png = new File("target/launch-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of the launch screen: " + png);
    }
}
