/*
 * Launches MainActivity with consent stored, waits until the home page has loaded, checks that the
 * home tab is shown, and draws the window into a PNG file. GraphicsMode NATIVE makes Robolectric
 * render real pixels, so the drawing holds the screen's content.
 */
package com.dorronor.waimai;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dorronor.ServerTest;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.home.fragment.NewHomeFragment;
import com.dorronor.waimai.home.widget.AppBottomBar;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;

/**
 * The start command (see README): starts the server stand-in, launches the waimai MainActivity
 * (privacy texts already agreed to) and saves a PNG of its main screen in target/screens/main.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaimaiStartTest extends ServerTest {

    @Test
    public void mainScreen() throws Exception {
        Hawk.put("showPrivacyProtocol", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppBottomBar bar = main.findViewById(R.id.appbar_bottom);
        // A GONE placeholder means the home data has arrived, so the picture shows the loaded
        // page.
        waitFor(() -> main.findViewById(R.id.fl_placeholder).getVisibility() == View.GONE);
        assertTrue(bar.getChildCount() > 0);
        assertTrue(bar.getFragments().get(0) instanceof NewHomeFragment);
        assertTrue(bar.getFragments().get(0).isVisible());
        save(main, "main");
    }

    private static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Each side is at least 1 because Bitmap.createBitmap throws on a zero size, which a decor
        // view that has not been laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the folder already exists; the write goes ahead either way.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + new File(dir, name + ".png").getAbsolutePath());
    }
}
