package app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import api.ApiServer;
import app.util.ApiUrls;
import au.com.entegy.evie.Loader;

/**
 * The run command's launcher (README): starts the stand-in API, launches the Loader under
 * Robolectric and follows the activities it starts, as the Android host would; then, as a user,
 * goes back past the first launch's help pages and access-code prompt, prints the texts on screen and writes
 * target/screen.png. -Dproject=live picks the other bundled project.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class RunApp {
    @Test
    public void run() throws Exception {
        // Starts the API server on the default port before the Loader launches, so its first
        // requests have something to reach.
        ApiServer.main(new String[]{String.valueOf(ApiUrls.DEFAULT_PORT)});
        // Registers Picasso's content provider under the authority the app uses, so image loading
        // can initialise under Robolectric.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.lifefitness.lfdist2022.com.squareup.picasso");
        String project = System.getProperty("project", "");
        // Without the property the default project stays; only a named one is installed before
        // launch.
        if (!project.isEmpty()) {
            app.util.AppSettings.installProject(AppHarness.context(), project);
        }
        // follow trails the activities the Loader starts and returns the last host.
        FragmentActivity host = AppHarness.follow(Robolectric.buildActivity(Loader.class).setup().get());
        // Pops every back-stack entry (the first launch's help pages and prompt) until the base
        // page is showing.
        while (host.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            host.onBackPressed();
            AppHarness.idle();
        }
        // About two seconds of real time (20 × 100 ms), idling after each step, so late responses
        // and images settle before the capture.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            AppHarness.idle();
        }
        View screen = host.getWindow().getDecorView();
        for (String text : AppHarness.texts(screen)) {
            System.out.println(text);
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }
}
