/*
 * Runs the errand-buy order screen against the server. Fee rules load when the screen opens. The
 * buy and receive addresses come back from the map and address-list screens through receiveResult,
 * and the fee and total then follow the distance and the tip. A full order adds a delivery time, a
 * voice clip and an album photo; the server stores it and the screen moves on to payment. Another
 * test walks the form checks in order, and the last covers missing rules and a decimal start
 * price.
 */
package com.evrerel.communityclient.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrerel.communityclient.R;
import com.evrerel.communityclient.ServerTest;
import com.evrerel.communityclient.utils.SharedPreferencesUtil;
import com.evrerel.communityclient.utils.Utils;
import com.evrerel.communityclient.widget.CycleWheelView;
import com.evrerel.communityclient.widget.MediaManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpBuyActivityTest extends ServerTest {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static HelpBuyActivity open() throws Exception {
        final HelpBuyActivity buy = Robolectric.buildActivity(HelpBuyActivity.class).setup().get();
        // The fee only reads ￥10.0 once the fee rules have arrived, so callers get a screen whose
        // later fee figures come from loaded rules.
        waitFor(() -> "￥10.0".equals(text(buy, R.id.tv_fee)));
        return buy;
    }

    /** Picks the nearest place on the map picker for the buy address. */
    private static void pickBuyAddress(HelpBuyActivity buy) throws Exception {
        // radioButton1 shows the buy-address row, and clicking that row starts the map picker.
        buy.findViewById(R.id.radioButton1).performClick();
        buy.findViewById(R.id.get_addr_layout).performClick();
        Intent asked = shadowOf(buy).getNextStartedActivity();
        // The picker is built from the exact intent the order screen started. Its result is handed
        // back by hand, because Robolectric does not pass results between activities by itself.
        AddressMapActivity map = Robolectric.buildActivity(AddressMapActivity.class, asked).setup().get();
        final ListView nearby = (ListView) map.findViewById(R.id.listView1);
        // Nearby places arrive asynchronously, so the first row is clicked only after the list has
        // at least one entry.
        waitFor(() -> nearby.getAdapter().getCount() > 0);
        shadowOf(nearby).performItemClick(0);
        shadowOf(buy).receiveResult(asked, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
    }

    /** Picks a saved address at the given point as the receive address. */
    private static void pickReceiveAddress(HelpBuyActivity buy, String lat) throws Exception {
        // Clearing the member's addresses leaves the newly added one as the only row, at position
        // 0. The lat put on it sets the distance the fee is based on.
        server.state.byMobile("13800138000").addrs.clear();
        AddressActivityTest.addAddress("9101", "王五", "1", "0").put("lat", lat);
        buy.findViewById(R.id.out_addr_layout).performClick();
        Intent asked = shadowOf(buy).getNextStartedActivity();
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class, asked).setup().get();
        shadowOf(AddressActivityTest.openList(list)).performItemClick(0);
        shadowOf(buy).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    @Test
    public void helpBuyOrderWithVoiceAndPhotoIsKeptAndGoesToPay() throws Exception {
        logIn();
        final HelpBuyActivity buy = open();
        assertEquals("起步价格 : 10元,起步里程 : 3", text(buy, R.id.tv_price_introduce));
        ((EditText) buy.findViewById(R.id.et_request_content)).setText("两斤苹果");
        pickBuyAddress(buy);
        // 4.1 km from the shop: 10 + (4 - 3) × 2
        pickReceiveAddress(buy, "29.6000");
        assertEquals("￥12.0", text(buy, R.id.tv_fee));
        ((SeekBar) buy.findViewById(R.id.seekBarId)).setProgress(3);
        // The tip slider adds its progress in yuan to the fee, so the total is 12.0 + 3 = 15.0.
        assertEquals("￥15.0", text(buy, R.id.tv_price));

        buy.findViewById(R.id.out_time_layout).performClick();
        // The time picker is the latest alert dialog. Its three wheels are set before the positive
        // button is pressed, and the first wheel's value 1 reads as tomorrow.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((CycleWheelView) picker.findViewById(R.id.cycleWheelView)).setValue(1);
        ((CycleWheelView) picker.findViewById(R.id.cycleWheelView1)).setValue(9);
        ((CycleWheelView) picker.findViewById(R.id.cycleWheelView2)).setValue(30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets whatever the confirm click queued run before the time label
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("明天 09:30", text(buy, R.id.out_time));

        // the microphone stand-in: what the recorder writes is already in the file
        String voice = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jianghu.mp3";
        Files.write(Paths.get(voice), "voice".getBytes("UTF-8"));
        View mic = buy.findViewById(R.id.microphone);
        // Press, move the clock on 2.5 seconds, then release. The screen shows this 2.5 s hold as
        // 2 whole seconds, and the order stores it the same way.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.VISIBLE, buy.findViewById(R.id.yuying).getVisibility());
        assertEquals("2s", text(buy, R.id.time_text));
        // Robolectric's media player only prepares data sources registered through addMediaInfo,
        // here with a 2000 ms duration, so the click below can start playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(2000, 0));
        buy.findViewById(R.id.id_recoder_anim).performClick();
        assertTrue(MediaManager.getmMediaPlayer().isPlaying());

        RecyclerView photos = (RecyclerView) buy.findViewById(R.id.recycler_view);
        // one picture on the device, chosen from the album
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_1.jpg");
        // Inserts an image row and writes a 40 × 30 PNG into it. Its bytes are kept so they can be
        // compared after the order is sent.
        Uri picture = buy.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (OutputStream out = buy.getContentResolver().openOutputStream(picture)) {
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
        }
        byte[] original = buy.getContentResolver().openInputStream(picture).readAllBytes();
        // The first cell of the photo grid opens a dialog that offers album or camera.
        photos.getChildAt(0).findViewById(R.id.iv_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
        Intent album = shadowOf(buy).getNextStartedActivity();
        PhotoPickerActivity chooser = Robolectric.buildActivity(PhotoPickerActivity.class, album).setup().get();
        // The GridView is the first child of the chooser's content view, and clicking its first
        // item picks the only picture.
        shadowOf((GridView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(0);
        shadowOf(buy).receiveResult(album, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // Picking one picture grows the adapter from one item to two.
        assertEquals(2, photos.getAdapter().getItemCount());
        // Idling lays out the new rows, so getChildAt(0) sees the current children.
        shadowOf(Looper.getMainLooper()).idle();
        photos.getChildAt(0).findViewById(R.id.iv_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        // The camera choice starts the preview screen.
        assertEquals(PreviewActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());

        buy.findViewById(R.id.button).performClick();
        // Sending finishes the screen once the server holds the order, so the first stored order
        // is this one.
        waitFor(() -> buy.isFinishing());
        Map<String, Object> order = server.state.orders.get(0);
        assertEquals("两斤苹果", order.get("intro"));
        assertEquals("渝中区人民路173号", order.get("o_addr"));
        // amount is fee plus tip with two decimals (15.00), while pei_amount is the distance fee
        // alone (12.0).
        assertEquals("15.00", order.get("amount"));
        assertEquals("12.0", order.get("pei_amount"));
        // Tomorrow's date is formatted the same way as the order time. That time is stored in
        // seconds, hence the division by 1000.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(Utils.convertDate(tomorrow.getTimeInMillis() / 1000, "yyyy-MM-dd") + " 09:30",
                Utils.convertDate(Long.parseLong("" + order.get("time")), "yyyy-MM-dd HH:mm"));
        assertEquals(1, ((List<?>) order.get("photos")).size());
        // only a copy is compressed: the user's picture stays as it was
        assertArrayEquals(original, buy.getContentResolver().openInputStream(picture).readAllBytes());
        // The voice entry records the clip length in whole seconds, as "2".
        assertEquals("2", ((Map<?, ?>) ((List<?>) order.get("voice")).get(0)).get("voice_time"));

        // The next started activity is the pay screen, carrying the order type, the server's order
        // id and the total.
        Intent pay = shadowOf(buy).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("paotui", pay.getStringExtra("type"));
        assertEquals(order.get("order_id"), pay.getStringExtra("order_id"));
        assertEquals("15.0", pay.getStringExtra("amount"));
    }

    @Test
    public void theFormIsCheckedBeforeSendingAndTheFeeFollowsDistanceAndTip() throws Exception {
        logIn();
        HelpBuyActivity buy = open();
        View send = buy.findViewById(R.id.button);
        // Every send is checked synchronously. The toasts that follow show the order of the
        // checks: request text, receive address, estimated price at most 500, a price that parses,
        // then the buy address.
        send.performClick();
        assertEquals("购买物件及要求不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) buy.findViewById(R.id.et_request_content)).setText("一包烟");
        send.performClick();
        assertEquals("请补全收货信息", ShadowToast.getTextOfLatestToast());
        pickReceiveAddress(buy, "29.6400");
        buy.findViewById(R.id.out_time_layout).performClick();
        // Accepting the picker without moving the wheels still sets a time, so only the later
        // fields remain to be checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) buy.findViewById(R.id.YuguPrice)).setText("501");
        send.performClick();
        assertEquals("预估价格不能超过500元", ShadowToast.getTextOfLatestToast());
        ((EditText) buy.findViewById(R.id.YuguPrice)).setText(".");
        send.performClick();
        assertEquals("预估价格不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) buy.findViewById(R.id.YuguPrice)).setText("500");
        buy.findViewById(R.id.radioButton1).performClick();
        // A buy address is now asked for but none has been picked, so the send stops at the last
        // check.
        send.performClick();
        assertEquals("购买地址不能为空!", ShadowToast.getTextOfLatestToast());

        // 8.6 km: 10 + 5 × 2, plus the tip; without a buy address, the start price and no tip
        pickBuyAddress(buy);
        assertEquals("￥20.0", text(buy, R.id.tv_fee));
        SeekBar tip = (SeekBar) buy.findViewById(R.id.seekBarId);
        tip.setProgress(5);
        assertEquals("￥25.0", text(buy, R.id.tv_price));
        // radioButton2 drops the buy address: its row hides, the fee falls back to the 10.0 start
        // price and the tip resets to 0.
        buy.findViewById(R.id.radioButton2).performClick();
        assertEquals(View.GONE, buy.findViewById(R.id.get_addr_layout).getVisibility());
        assertEquals("￥10.0", text(buy, R.id.tv_fee));
        assertEquals(0, tip.getProgress());

        // With an empty saved token, the send opens the login screen instead of posting.
        SharedPreferencesUtil.saveData(buy, "token", "");
        send.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feeRulesWithADecimalStartPriceOrNoneYet() throws Exception {
        logIn();
        // The buy rules are taken out of the server state for this test and put back in finally,
        // so other tests still see them.
        String[] fees = server.state.paotuiFees.remove("buy");
        try {
            // no rules (the server refuses the type): choosing no buy address keeps the fee
            HelpBuyActivity none = Robolectric.buildActivity(HelpBuyActivity.class).setup().get();
            // With no rules there is no fee text to wait for, so settle() is used instead.
            // Toggling the radio buttons must still hide the buy-address row.
            settle();
            none.findViewById(R.id.radioButton1).performClick();
            none.findViewById(R.id.radioButton2).performClick();
            assertEquals(View.GONE, none.findViewById(R.id.get_addr_layout).getVisibility());

            // The first value acts as the start price, so the fee reads ￥10.3 and a tip of 2 makes
            // 12.3.
            server.state.paotuiFees.put("buy", new String[]{"10.3", "3", "2", "1"});
            final HelpBuyActivity buy = Robolectric.buildActivity(HelpBuyActivity.class).setup().get();
            waitFor(() -> "￥10.3".equals(text(buy, R.id.tv_fee)));
            ((SeekBar) buy.findViewById(R.id.seekBarId)).setProgress(2);
            assertEquals("￥12.3", text(buy, R.id.tv_price));
        } finally {
            server.state.paotuiFees.put("buy", fees);
        }
    }
}
