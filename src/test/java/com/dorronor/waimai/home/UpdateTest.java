/*
 * Runs the update flow under MainActivity. With the privacy prompt turned off in Hawk, the home
 * tab shows an AlertDialog offering the newer version. Its positive button downloads the APK, but
 * installs are not yet allowed, so the app shows a toast and opens the unknown-sources settings
 * for a result. Once installs are allowed and RESULT_OK comes back, the next started activity must
 * be a VIEW of the APK, and the downloaded file must match the expected bytes exactly.
 */
package com.dorronor.waimai.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.home.fragment.NewHomeFragment;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends HomeTest {

    /** Under MainActivity the home page offers the newer version, downloads it and installs it once allowed. */
    @Test
    public void updateDownloadedAndInstalled() throws Exception {
        // The flag is stored before the activity is built so the showPrivacyProtocol check sees it
        // from the first screen.
        Hawk.put("showPrivacyProtocol", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The androidx AlertDialog is required; the wait runs the looper until one is both the
        // latest dialog and showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Fragment tab = main.getSupportFragmentManager().getFragments().get(0);
        // The first fragment must be the home page, proving that the offer comes from the home tab
        // under MainActivity.
        assertEquals(NewHomeFragment.class, tab.getClass());
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("修复已知问题", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());

        // Installing from this app is not allowed yet: the settings screen, then the install on return.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        // With installs disallowed, the positive button must show the toast and start the
        // unknown-sources settings for a result instead of installing.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "请设置允许安装未知来源软件！".equals(ShadowToast.getTextOfLatestToast()));
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        // Installs are allowed before the result is delivered, so the check the app makes on
        // return sees the new setting.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);

        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri apk = install.getData();
        // The file is read from the URI's path and compared byte for byte, so the download must be
        // complete before the install intent is started.
        assertArrayEquals(new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                Files.readAllBytes(new File(apk.getPath()).toPath()));
    }
}
