/*
 * Tests MallFragment against the stub server. host() adds the fragment with a pageId argument to a
 * bare AppCompatActivity and commits at once. The tests then wait for the asynchronous page load
 * and check the header, the search and share flow, back under MainActivity, the polled order
 * barrage, the phone dialog and error handling. RxJavaPlugins and Api fields are static, so the
 * scheduler, error handler and service phone that some tests set are undone in reset() after every
 * test.
 */
package com.dorronor.mall;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dorronor.ServerTest;
import com.dorronor.common.utils.Api;
import com.dorronor.mall.activity.MallSearchActivity;
import com.dorronor.mall.fragment.MallFragment;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.dialog.ShareDialog;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mall tab: MallFragment with the bottom bar's "pageId" argument, in a plain host. */
public class MallFragmentTest extends ServerTest {

    @After
    public void reset() {
        // Undoes both the trampoline IO scheduler and the collecting error handler; if they
        // stayed, later test classes would run with them.
        RxJavaPlugins.reset();
        Api.SERVICE_PHONE = "";
    }

    private static AppCompatActivity host(String pageId) {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MallFragment f = new MallFragment();
        Bundle args = new Bundle();
        args.putString("pageId", pageId);
        f.setArguments(args);
        // commitNow runs at once, so the fragment's view is in the activity when host returns and
        // findViewById can reach it.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return a;
    }

    private static String text(AppCompatActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsModulesBackgroundAndHeader() throws Exception {
        AppCompatActivity a = host("mall");
        LinearLayout modules = a.findViewById(R.id.llModule);
        // Module views are added only after the page answers, so the colour and header checks
        // below run only after this wait.
        waitFor(() -> modules.getChildCount() > 0);
        assertEquals(0xFFF5F5F5, ((ColorDrawable) a.findViewById(R.id.fmContent).getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) a.findViewById(R.id.fl_title).getBackground()).getColor());
        assertEquals("商城", text(a, R.id.tvPageTitle));
        assertEquals(View.GONE, a.findViewById(R.id.tvPageTitle).getVisibility());
        assertEquals("搜索商品", text(a, R.id.tvTitle));
    }

    @Test
    public void headerBackSearchAndShare() throws Exception {
        AppCompatActivity a = host("mall");
        // ivShare becomes visible only after the load, so waiting for it makes sure the page has
        // answered before anything is tapped.
        waitFor(() -> a.findViewById(R.id.ivShare).getVisibility() == View.VISIBLE);

        a.findViewById(R.id.rlSearchBox).performClick();
        // Robolectric records the started intent without launching anything, so the test builds
        // the search screen from that same intent.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(MallSearchActivity.class.getName(), intent.getComponent().getClassName());
        MallSearchActivity search = Robolectric.buildActivity(MallSearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.etKeyword)).setText("纯牛奶");
        search.findViewById(R.id.tvSearch).performClick();
        ListView goods = search.findViewById(R.id.lvGoods);
        // The search answer arrives asynchronously. Exactly one of the server's goods matches the
        // keyword.
        waitFor(() -> goods.getAdapter().getCount() == 1);
        assertEquals("纯牛奶整箱", ((Map<?, ?>) goods.getAdapter().getItem(0)).get("title"));

        a.findViewById(R.id.ivShare).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // getLatestDialog returns the most recently shown dialog, so this is the one the share tap
        // opened.
        assertTrue(share instanceof ShareDialog && share.isShowing());
        assertEquals(a.getString(com.umeng.R.string.app_name), ((TextView) share.findViewById(R.id.tvShareTitle)).getText());
        share.findViewById(R.id.tvWechat).performClick();
        // No share client is installed under Robolectric, so choosing it produces a failure toast
        // instead of a share; the test polls until that toast appears.
        waitFor(() -> "分享失败：Wechat未安装客户端".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(View.VISIBLE, a.findViewById(R.id.ivBack).getVisibility());
        a.findViewById(R.id.ivBack).performClick();
        // In a plain host, back only finishes the activity; compare backUnderMainActivity.
        assertTrue(a.isFinishing());
    }

    /** The bottom bar's mall tab: under MainActivity back asks for the home tab instead of finishing. */
    @Test
    public void backUnderMainActivity() throws Exception {
        // Written to Hawk before MainActivity is built, so the flag is already there when the
        // activity starts.
        Hawk.put("showPrivacyProtocol", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bar = main.findViewById(R.id.appbar_bottom);
        // The bar's tabs are filled asynchronously, and index 1 is the mall tab, so at least two
        // children must exist before the tap.
        waitFor(() -> bar.getChildCount() > 1);
        bar.getChildAt(1).performClick();
        Fragment mall = null;
        // Keeps the last MallFragment found among the manager's fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            mall = f instanceof MallFragment ? f : mall;
        }
        View back = mall.requireView().findViewById(R.id.ivBack);
        waitFor(() -> back.getVisibility() == View.VISIBLE);
        back.performClick();
        // Back here starts MainActivity with the home action, so the host stays alive instead of
        // finishing.
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals("com.android.app.home", home.getAction());
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(main.isFinishing());
    }

    @Test
    public void barrageAndPhone() throws Exception {
        // With trampoline, IO work runs on the subscribing thread, so each barrage fetch finishes
        // inside the looper task that started it and the simulated timings below stay predictable.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        Api.SERVICE_PHONE = "400-800-1234";
        // The newest order is three days old: the page's entries are shown one after another.
        server.state.newOrder(server.state.members.keySet().iterator().next(), "mall", "纯牛奶整箱", "59.00")
                .put("dateline", "" + (System.currentTimeMillis() / 1000 - 3 * 86400));
        AppCompatActivity a = host("mall");
        waitFor(() -> a.findViewById(R.id.lyBarrage).getVisibility() == View.VISIBLE);
        assertEquals("测** 3天前下了单›", text(a, R.id.tvBarrage));
        // Five seconds of looper time move the barrage on to its next entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("测** 刚刚下了单›", text(a, R.id.tvBarrage));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivLogo).getVisibility());

        // A minute later the barrage is fetched again (mall/index/getBarrage).
        server.state.members.values().iterator().next().nickname = "王五";
        // One minute of looper time triggers the next poll, and waitFor then waits for its answer
        // to be drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> text(a, R.id.tvBarrage).startsWith("王**"));

        a.findViewById(R.id.iv_phone).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        // The dialog's message is the Api.SERVICE_PHONE set at the start of this test.
        assertEquals("400-800-1234", ((TextView) call.findViewById(android.R.id.message)).getText().toString());

        // Gone with its view, the page polls no more.
        int polls = server.state.requests.get("mall/index/getBarrage");
        a.getSupportFragmentManager().beginTransaction()
                .remove(a.getSupportFragmentManager().getFragments().get(0)).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(130));
        assertEquals(polls, (int) server.state.requests.get("mall/index/getBarrage"));
    }

    /** No server: the error is consumed (no crash). Unknown page: its message as a toast; no phone, no icon. */
    @Test
    public void networkErrorAndErrorAnswer() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // RxJava sends errors that no subscriber takes to this global handler. Collecting them
        // here, instead of letting them crash, lets the test assert that none arrived.
        RxJavaPlugins.setErrorHandler(crashes::add);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Nothing listens on this URL, so the page load fails.
        Api.URL = "http://127.0.0.1:1/";
        AppCompatActivity a = host("mall");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<Throwable>(), crashes);
        assertEquals(0, ((LinearLayout) a.findViewById(R.id.llModule)).getChildCount());

        Api.URL = server.url();
        // An unknown pageId gets an error answer from the server, and the page shows the server's
        // message as a toast.
        AppCompatActivity b = host("nosuchpage");
        waitFor(() -> "页面不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, b.findViewById(R.id.iv_phone).getVisibility());
        assertEquals(0, ((LinearLayout) b.findViewById(R.id.llModule)).getChildCount());
    }
}
