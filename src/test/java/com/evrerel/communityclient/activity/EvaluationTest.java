/*
 * Covers rating, viewing and complaining about orders, as well as showing their photos and pickup
 * code. The tests use the order helpers inherited from OrderScreensTest and the server state maps
 * those helpers return. Pictures is registered under the MediaStore authority so the app's gallery
 * picker lists PNG files written to the cache directory. pictures() writes these files and keeps
 * their bytes, and unchanged() checks afterwards that the originals were not altered. Star bars
 * are rated by clicking their child views, and photos are added through the album and camera
 * dialogs. After each submission the test reads the comment or complain map that the server stored
 * in the order map.
 */
package com.evrerel.communityclient.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evrerel.communityclient.R;
import com.evrerel.communityclient.utils.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EvaluationTest extends OrderScreensTest {

    /** The device's pictures as MediaStore lists them to the GalleryFinal stand-in. */
    public static class Pictures extends ContentProvider {
        /**
         * Static and shared by all tests; pictures() clears it before refilling, so rows never
         * pile up from one test to the next.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String p : paths) {
                cursor.addRow(new Object[]{p});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** n PNG pictures on the device, listed to the GalleryFinal stand-in; their bytes. */
    private static List<byte[]> pictures(int n) throws Exception {
        Pictures.paths.clear();
        List<byte[]> bytes = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "p" + i + ".png");
            // Each picture is 40 px wide and 30 + i px high, so the files differ: for n = 2 the
            // heights are 30 and 31.
            ImageIO.write(new BufferedImage(40, 30 + i, BufferedImage.TYPE_INT_RGB), "png", f);
            Pictures.paths.add(f.getPath());
            bytes.add(Files.readAllBytes(f.toPath()));
        }
        // The provider is registered after the files exist; setupContentProvider creates it and
        // maps it to MediaStore.AUTHORITY so the app's queries reach it.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        return bytes;
    }

    /** The user's pictures are as they were: only copies are compressed. */
    private static void unchanged(List<byte[]> bytes) throws Exception {
        for (int i = 0; i < bytes.size(); i++) {
            // paths and bytes are filled in the same order, so index i pairs each file with the
            // bytes read right after it was written.
            assertArrayEquals(bytes.get(i), Files.readAllBytes(new File(Pictures.paths.get(i)).toPath()));
        }
    }

    /**
     * Clicks the child at stars − 1, so 5 clicks the fifth child; each bar must hold one child
     * view per star.
     */
    private static void star(Activity a, int bar, int stars) {
        ((ViewGroup) a.findViewById(bar)).getChildAt(stars - 1).performClick();
    }

    /**
     * Waits until the RecyclerView has a holder at the position, then returns that slot's iv_photo
     * view; a position that never gets a holder ends in the 30-second timeout.
     */
    private static View photoSlot(Activity a, int position) throws Exception {
        RecyclerView photos = (RecyclerView) a.findViewById(R.id.recycler_view);
        waitFor(() -> photos.findViewHolderForAdapterPosition(position) != null);
        return photos.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_photo);
    }

    @Test
    public void marketOrderIsRatedWithTimeTextAndPhotosThenShowsAsEvaluated() throws Exception {
        // Both pictures exist before the screens open, so the album lists two rows.
        List<byte[]> pictures = pictures(2);
        Map<String, Object> o = staffed(order("waimai"), "8");
        Activity details = open(o);
        waitFor(() -> "去评价".equals(text(details, R.id.tv_common_btn)));
        details.findViewById(R.id.tv_common_btn).performClick();
        Activity rate = start(opened(details, EvaluationMarketActivity.class));
        assertEquals("评价可得35个积分", text(rate, R.id.tv_obtain_point));
        star(rate, R.id.rb_comment, 5);
        star(rate, R.id.rb_taste, 4);
        star(rate, R.id.rb_service, 4);
        star(rate, R.id.rb_pei_service, 3);
        rate.findViewById(R.id.ll_send_time).performClick();
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // Row 6 of the time list is chosen: the label reads 1 hour 10 minutes, and the server
        // later receives pei_time 70, that is 60 + 10 minutes.
        shadowOf((ListView) content.getChildAt(0)).performItemClick(6);
        assertEquals("1小时10分钟送达", text(rate, R.id.tv_send_time));

        photoSlot(rate, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
        AlertDialog gallery = (AlertDialog) ShadowDialog.getLatestDialog();
        // Both listed pictures are ticked before the confirm button, so two photos fill the first
        // slots.
        shadowOf(gallery.getListView()).performItemClick(0);
        shadowOf(gallery.getListView()).performItemClick(1);
        gallery.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        photoSlot(rate, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        Activity preview = start(opened(rate, PreviewActivity.class));
        // The preview title shows position 2 of the 2 chosen photos.
        assertEquals("2/2", text(preview, R.id.title_name));

        rate.findViewById(R.id.evaluation_btn).performClick();
        // Submitting with stars but no text is refused with a toast before anything is sent.
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        ((EditText) rate.findViewById(R.id.envaluate_edit)).setText("送得快，味道好");
        rate.findViewById(R.id.evaluation_btn).performClick();
        waitFor(rate::isFinishing);
        Map<?, ?> comment = (Map<?, ?>) o.get("comment");
        // The three stored scores match the comment, taste and delivery bars (5, 4 and 3); the
        // service bar's value is not among the fields checked, and the photos count must be 2.
        assertEquals(Arrays.asList("5", "4", "3", "70", "送得快，味道好", 2), Arrays.asList(comment.get("score"),
                comment.get("score_kouwei"), comment.get("pei_score"), comment.get("pei_time"), comment.get("content"),
                ((List<?>) comment.get("photos")).size()));
        // The originals must still be byte-identical after the upload.
        unchanged(pictures);
        // The details screen switches to the evaluated button on its own after the rating screen
        // finishes.
        waitFor(() -> "查看评价".equals(text(details, R.id.tv_common_btn)));
    }

    @Test
    public void repairStaffIsRatedAndTheOrderShowsAsEvaluated() throws Exception {
        Map<String, Object> o = staffed(order("weixiu"), "8");
        Activity details = open(o);
        waitFor(() -> "去评价".equals(text(details, R.id.tv_detail_common_btn)));
        details.findViewById(R.id.tv_detail_common_btn).performClick();
        Activity rate = start(opened(details, EvaluationPeopleActivity.class));
        // These pictures are written after the rating screen is open; the album still lists the
        // one picture when its button is clicked.
        List<byte[]> pictures = pictures(1);
        photoSlot(rate, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
        AlertDialog gallery = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(gallery.getListView()).performItemClick(0);
        gallery.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        photoSlot(rate, 1); // the picture is in, before the add cell
        star(rate, R.id.rb_comment, 4);
        ((EditText) rate.findViewById(R.id.envaluate_edit)).setText("师傅很专业");
        // On this screen the submit button has the id login.
        rate.findViewById(R.id.login).performClick();
        waitFor(rate::isFinishing);
        Map<?, ?> comment = (Map<?, ?>) o.get("comment");
        assertEquals(Arrays.asList("师傅很专业", 1), Arrays.asList(comment.get("content"), ((List<?>) comment.get("photos")).size()));
        unchanged(pictures);
        waitFor(() -> "查看评价".equals(text(details, R.id.tv_detail_common_btn)));
    }

    @Test
    public void evaluationChecksStopIncompleteRatings() throws Exception {
        Map<String, Object> w = staffed(order("waimai"), "8");
        // Started directly with only order_id; the delivery-rating block pei_ll stays hidden.
        Activity market = start(EvaluationMarketActivity.class, new Intent().putExtra("order_id", "" + w.get("order_id")));
        assertEquals(View.GONE, market.findViewById(R.id.pei_ll).getVisibility());
        market.findViewById(R.id.evaluation_btn).performClick();
        assertEquals("亲, 请给个整体评价", ShadowToast.getTextOfLatestToast());
        star(market, R.id.rb_comment, 5);
        star(market, R.id.rb_taste, 4);
        ((EditText) market.findViewById(R.id.envaluate_edit)).setText("好");
        // The toast shadow is cleared so the next check sees a new toast, not the earlier one with
        // the same text.
        ShadowToast.reset();
        market.findViewById(R.id.evaluation_btn).performClick();
        assertEquals("亲, 请给个整体评价", ShadowToast.getTextOfLatestToast());
        star(market, R.id.rb_service, 3);
        ((EditText) market.findViewById(R.id.envaluate_edit)).setText("   ");
        // With all three bars rated, content made only of spaces is still refused as empty.
        market.findViewById(R.id.evaluation_btn).performClick();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());

        Intent intent = new Intent().putExtra("order_id", "" + w.get("order_id")).putExtra("type", "house");
        Activity people = start(EvaluationPeopleActivity.class, intent);
        people.findViewById(R.id.login).performClick();
        assertEquals("亲,给个整体评价", ShadowToast.getTextOfLatestToast());
        star(people, R.id.rb_comment, 2);
        people.findViewById(R.id.login).performClick();
        assertEquals("评价内容不能为空", ShadowToast.getTextOfLatestToast());
        // None of the refused submissions reached the server: comment_status is still 0.
        assertEquals("0", w.get("comment_status"));
    }

    @Test
    public void evaluationsAreShownAndComplaintsKeptFromShopAndStaffOrders() throws Exception {
        // Row 0 holds the shop screens and row 1 the staff screens; ids and kinds use the same
        // order, so k selects a matching set.
        Class<?>[][] screens = {{LookEvaluationShopActivity.class, ComplainShopActivity.class},
                {LookEvalutaionPeopleActivity.class, ComplainPeopleActivity.class}};
        int[][] ids = {{R.id.tv_common_btn, R.id.schedule_bottom_complain}, {R.id.tv_detail_common_btn, R.id.detail_bottom_complain}};
        String[] kinds = {"waimai", "weixiu"};
        for (int k = 0; k < 2; k++) {
            // comment_status 1 together with a stored comment makes the details screen offer the
            // view-evaluation button.
            Map<String, Object> o = set(staffed(order(kinds[k]), "8"), "comment_status", "1");
            o.put("comment", State.row("score", "4", "content", "评价" + k, "dateline", "1700000000"));
            Activity details = open(o);
            // Copied into a local because the loop variable k is not effectively final and cannot
            // be used inside the lambda; said below is copied for the same reason.
            int button = ids[k][0];
            waitFor(() -> "查看评价".equals(text(details, button)));
            details.findViewById(button).performClick();
            Activity look = start(opened(details, screens[k][0]));
            String said = "评价" + k;
            waitFor(() -> said.equals(text(look, R.id.tv_content)));
            assertEquals("评分：4", text(look, R.id.tv_score));
            // The complain button is on the details screen, which is still open after the
            // evaluation screen was started.
            details.findViewById(ids[k][1]).performClick();
            Activity complain = start(opened(details, screens[k][1]));
            ((EditText) complain.findViewById(R.id.et_content)).setText("投诉" + k);
            complain.findViewById(R.id.btn_submit).performClick();
            waitFor(complain::isFinishing);
            // The complaint is checked in the complain entry of the order map, which the server
            // writes on submit.
            assertEquals("投诉" + k, ((Map<?, ?>) o.get("complain")).get("content"));
        }
    }

    @Test
    public void orderPhotosAndPickupCodeAreShown() throws Exception {
        Map<String, Object> r = order("weixiu");
        @SuppressWarnings("unchecked")
        List<Object> photos = (List<Object>) r.get("photos");
        // Three photos are appended to the order's photos list before the details screen loads it.
        photos.add(State.row("photo", "attachs/seed/repair1.png"));
        photos.add(State.row("photo", "attachs/seed/repair2.png"));
        photos.add(State.row("photo", "attachs/seed/repair3.png"));
        Activity repair = open(r);
        waitFor(() -> !text(repair, R.id.details_status).isEmpty());
        GridView grid = (GridView) repair.findViewById(R.id.gv_keep_details);
        // getView builds the cell for position 2 directly, so it can be clicked without waiting
        // for the grid's own layout.
        grid.getAdapter().getView(2, null, grid).performClick();
        Intent show = opened(repair, ShowPictureActivity.class);
        assertEquals(Arrays.asList("attachs/seed/repair1.png", "attachs/seed/repair2.png", "attachs/seed/repair3.png"),
                show.getStringArrayListExtra("photos"));
        // The viewer opens on the tapped photo; the label follows the swipes round the ends.
        Activity pictures = start(show);
        // The third photo opens as 3 of /3.
        assertEquals(Arrays.asList("3", "/3"), Arrays.asList(text(pictures, R.id.show_position), text(pictures, R.id.show_total)));
        ViewPager pager = (ViewPager) ((ViewGroup) pictures.getFragmentManager()
                .findFragmentById(R.id.home_fragment_cycle_viewpager).getView()).getChildAt(0);
        // Page 3 shows photo 3, so pages are numbered from 1 with a spare page at each end: moving
        // to 4 lands on 1 and moving to 0 lands on 3.
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(4);
        assertEquals(Arrays.asList(1, "1"), Arrays.asList(pager.getCurrentItem(), text(pictures, R.id.show_position)));
        pager.setCurrentItem(0);
        assertEquals(Arrays.asList(3, "3"), Arrays.asList(pager.getCurrentItem(), text(pictures, R.id.show_position)));

        Global.filePath = new File(repair.getFilesDir(), "qr_pickup.jpg").getPath(); // as the splash sets it
        // Order status 1, pay_status 1 and pei_type 3 make the market details offer the
        // pickup-code button.
        Map<String, Object> w = set(order("waimai"), "order_status", "1", "pay_status", "1", "pei_type", "3");
        Activity market = open(w);
        waitFor(() -> "自提码".equals(text(market, R.id.tv_common_btn)));
        market.findViewById(R.id.tv_common_btn).performClick();
        Activity code = start(opened(market, PictureDisplayActivity.class));
        assertEquals("自提码：" + w.get("spend_number"), text(code, R.id.tv_number));
        assertNotNull(((ImageView) code.findViewById(R.id.iv_picture)).getDrawable());
        // isQRImage is a static flag that the code screen sets when it shows the pickup code.
        assertTrue(Global.isQRImage);
    }
}
