/*
 * Walks the community client's start-up path in Robolectric with native graphics and saves each
 * screen as a PNG. The splash screen leads to GuideActivity through the intent it starts, and the
 * guide's start button leads to MainActivity. Each next activity is built from the intent the
 * previous one started, so its extras carry over. The main screen counts as loaded once
 * Global.clientPhone has been filled in.
 */
package com.evrerel.communityclient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evrerel.communityclient.activity.GuideActivity;
import com.evrerel.communityclient.activity.MainActivity;
import com.evrerel.communityclient.activity.SplashActivity;
import com.evrerel.communityclient.utils.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the server stand-in, launches the launcher activity and
 * follows it to the main screen, saving a PNG of each screen in target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityStartTest extends ServerTest {

    @Test
    public void splashGuideMain() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        save(splash, "1-splash");
        // The next activity is started asynchronously; peek leaves the intent in the queue so that
        // the get on the next line can take it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        save(guide, "2-guide");
        guide.findViewById(R.id.guide_start).performClick();
        next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // clientPhone is cleared first so the wait below only succeeds on a value this main screen
        // sets, not one left by an earlier test.
        Global.clientPhone = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> Global.clientPhone != null);
        save(main, "3-main");
    }

    /**
     * Draws the activity's decor view into an ARGB_8888 bitmap and writes it as a PNG under
     * target/screens, relative to the working directory, then prints the file's absolute path.
     */
    private static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Both sizes are raised to at least 1 because Bitmap.createBitmap throws on a zero width
        // or height, which an unmeasured decor view would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the directory already exists; the result is not checked, so
        // repeated runs overwrite the same files.
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("saved " + new File(dir, name + ".png").getAbsolutePath());
    }
}
