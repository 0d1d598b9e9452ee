/*
 * Tests for the "mine" tab of MainActivity and the invite screen against the stub server. Without
 * a token, the name row shows the sign-in prompt and member rows open LoginActivity, while
 * settings opens. After logIn, the tab loads the member's name, phone and balance, and each row
 * starts its own screen. The invite screen's QR image is read back pixel by pixel and decoded with
 * ZXing, then compared with the invite URL built from the server's base and the member's uid.
 */
package com.evrerel.communityclient.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerel.communityclient.R;
import com.evrerel.communityclient.ServerTest;
import com.evrerel.communityclient.activity.AddressActivity;
import com.evrerel.communityclient.activity.ExchangeActivity;
import com.evrerel.communityclient.activity.LoginActivity;
import com.evrerel.communityclient.activity.MainActivity;
import com.evrerel.communityclient.activity.RechargeActivity;
import com.evrerel.communityclient.activity.RecordActivity;
import com.evrerel.communityclient.activity.SettingActivity;
import com.evrerel.communityclient.activity.ShareActivity;
import com.evrerel.communityclient.activity.UserActivity;
import com.evrerel.communityclient.utils.Global;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics gives bitmaps real pixels, which the QR decode needs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineFragmentTest extends ServerTest {


    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Taps a row and returns the activity it started, or null when nothing started.
     */
    private static Intent open(MainActivity main, int row) {
        main.findViewById(row).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void withoutTokenRowsOpenLoginButSettingsOpens() {
        // An empty token means no member, so paid rows route to login.
        Global.token = "";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.self_page).performClick();
        assertEquals("登录/注册", text(main, R.id.mine_name));
        assertEquals(LoginActivity.class.getName(), open(main, R.id.mine_recharge).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), open(main, R.id.mine_setting).getComponent().getClassName());
    }

    @Test
    public void memberInfoIsShownAndRowsOpenTheirScreens() throws Exception {
        logIn();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.self_page).performClick();
        // Member info comes from the server after the tab opens, so the test waits for the name.
        waitFor(() -> "测试用户".equals(text(main, R.id.mine_name)));
        assertEquals("13800138000", text(main, R.id.mine_phone));
        assertEquals("余额：￥100.00", text(main, R.id.mine_money));

        // rows and screens are parallel arrays: row i must open screens[i].
        int[] rows = {R.id.mine_user, R.id.mine_recharge, R.id.mine_exchange, R.id.mine_record, R.id.mine_share,
                R.id.mine_address, R.id.mine_setting};
        Class<?>[] screens = {UserActivity.class, RechargeActivity.class, ExchangeActivity.class, RecordActivity.class,
                ShareActivity.class, AddressActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Intent next = open(main, rows[i]);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (rows[i] == R.id.mine_share) {
                // The share row tells ShareActivity where it was opened from.
                assertEquals("setting", next.getStringExtra("share"));
            }
        }
    }

    @Test
    public void inviteScreenShowsTheMembersInviteLinkAsQrCode() throws Exception {
        logIn();
        Intent intent = new Intent().putExtra("share", "setting");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        final ImageView code = (ImageView) share.findViewById(R.id.iv_second_code);
        waitFor(() -> code.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels))), Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
        // The code must hold the invite URL for the logged-in member's uid.
        assertEquals(server.state.base + "invite?uid=" + server.state.byMobile("13800138000").uid, link);
    }
}
