/*
 * Robolectric tests of the in-app web screen. They check how it loads relative and absolute urls
 * and which cookies it sets for the server. They also check how link taps go to native screens,
 * in-place loads, the dialer or the browser, and how the page's window.JH bridge calls open
 * screens and log in and out. Link taps go through the WebView client, and bridge calls go through
 * reflection, so tests reach the entry points the WebView itself uses. The city id,
 * Global.isHongBao and Global.Tag are reset before each test.
 */
package com.evrerel.communityclient.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrerel.communityclient.MyApplication;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.ServerTest;
import com.evrerel.communityclient.model.Api;
import com.evrerel.communityclient.utils.Global;
import com.evrerel.communityclient.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import stubserver.WebPages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebActivityTest extends ServerTest {

    @Before
    public void reset() {
        ShadowToast.reset();
        // City 3 is the value the KT-UxCityId cookie checks expect.
        Global.city_id = "3";
        Global.isHongBao = false;
        Global.Tag = "";
    }

    private static WebActivity open(String url, String title) {
        Intent intent = new Intent().putExtra("url", url).putExtra("title", title);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static WebView page(WebActivity web) {
        return (WebView) web.findViewById(R.id.webView);
    }

    /** A link tap in the page, as the WebView hands it to the app. */
    private static void tap(WebActivity web, String url) {
        // shouldOverrideUrlLoading is called directly and its return value is ignored. Tests judge
        // by the last loaded url and by the intents started.
        shadowOf(page(web)).getWebViewClient().shouldOverrideUrlLoading(page(web), url);
    }

    /** A call of the page's script on window.JH. */
    private static void js(WebActivity web, String method, String... args) throws Exception {
        // The object registered under JH is fetched and the named method is called by reflection,
        // matched by its number of String parameters. The main looper is then idled so work the
        // bridge posted to the UI thread runs.
        Object bridge = shadowOf(page(web)).getJavascriptInterface("JH");
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
        shadowOf(web.getMainLooper()).idle();
    }

    @Test
    public void settingsAboutPageOpensWithTitleTokenCookiesAndShare() throws Exception {
        logIn();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.ll_about_me).performClick();
        Intent about = shadowOf(setting).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, about.putExtra("title", "关于我们")).setup().get();
        // The about path from the settings screen resolves against Api.URL.
        String url = Api.URL + "about/about";
        assertEquals(url, shadowOf(page(web)).getLastLoadedUrl());
        assertEquals("关于我们", ((TextView) web.findViewById(R.id.title_name)).getText().toString());
        // The cookie for that url must carry the login token and the city id set in reset.
        String cookie = CookieManager.getInstance().getCookie(url);
        assertTrue(cookie, cookie.contains("KT-TOKEN=" + Global.token));
        assertTrue(cookie, cookie.contains("KT-UxCityId=3"));

        // title_right_search acts as the share button here, passing the title and url on to
        // WebShareActivity.
        web.findViewById(R.id.title_right_search).performClick();
        Intent share = shadowOf(web).getNextStartedActivity();
        assertEquals(WebShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("关于我们", share.getStringExtra("title"));
        assertEquals(url, share.getStringExtra("url"));
    }

    @Test
    public void relativePageAsksForLoginReloadsWithTokenAndLogsOut() throws Exception {
        // The test starts logged out, with no token and no cookie store. The relative url gets
        // Api.URL in front.
        Global.token = null;
        MyApplication.cookieStore = null;
        WebActivity web = open("about/about", "关于我们");
        String url = Api.URL + "about/about";
        assertEquals(url, shadowOf(page(web)).getLastLoadedUrl());
        String article = server.url() + "article/detail?article_id=1";
        // A tapped article on the server loads in place.
        tap(web, article);
        assertEquals(article, shadowOf(page(web)).getLastLoadedUrl());

        // app_login starts the login screen for a result. After a good password that screen
        // finishes with code 10002. Handing the code back reloads the first url, not the tapped
        // article, now with the token cookie.
        js(web, "app_login", "{}");
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.user_phone)).setText("13800138000");
        ((android.widget.EditText) login.findViewById(R.id.user_pwd)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        assertEquals(10002, shadowOf(login).getResultCode());
        shadowOf(web).receiveResult(asked.intent, shadowOf(login).getResultCode(), null);
        assertEquals(url, shadowOf(page(web)).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(url).contains("KT-TOKEN=" + Global.token));

        // app_loginout clears the token, the cookie for the server and the saved token, then
        // closes the screen.
        js(web, "app_loginout", "{}");
        assertNull(Global.token);
        assertNull(CookieManager.getInstance().getCookie(url));
        assertEquals("", SharedPreferencesUtil.getData(RuntimeEnvironment.getApplication(), "token", ""));
        assertTrue(web.isFinishing());
    }

    @Test
    public void savedLoginAfterARestartKeepsTheTokenAndNativeLinks() throws Exception {
        // After logging in, the in-memory token and cookie store are erased. Building the splash
        // screen must then bring both back from the saved login.
        logIn();
        Global.token = null;
        MyApplication.cookieStore = null;
        Robolectric.buildActivity(SplashActivity.class).setup();
        String url = server.url() + "tuan/index";
        WebActivity web = open(url, "团购");
        assertTrue(CookieManager.getInstance().getCookie(url).contains("KT-TOKEN=" + Global.token));
        // WebPages.link gives the page link of the first entry in state.tuans. Tapping it opens
        // WebDetailsActivity instead of loading in place.
        tap(web, WebPages.link(server.state, server.state.tuans.get(0)));
        assertEquals(WebDetailsActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bridgeCallsOpenTheirScreens() throws Exception {
        WebActivity web = open(server.url() + "mall/index", "商城");
        // A relative link from app_return_link opens WebFirstActivity, which loads it against
        // Api.URL.
        js(web, "app_return_link", "{\"link\":\"article/detail?article_id=2\"}");
        Intent first = shadowOf(web).getNextStartedActivity();
        assertEquals(WebFirstActivity.class.getName(), first.getComponent().getClassName());
        WebFirstActivity plain = Robolectric.buildActivity(WebFirstActivity.class, first).setup().get();
        assertEquals(Api.URL + "article/detail?article_id=2",
                shadowOf((WebView) plain.findViewById(R.id.webView)).getLastLoadedUrl());

        // app_coin passes the coin value on to CoinActivity as an extra.
        js(web, "app_coin", "{\"coin\":\"20\",\"backurl\":\"mall/index\"}");
        Intent coin = shadowOf(web).getNextStartedActivity();
        assertEquals(CoinActivity.class.getName(), coin.getComponent().getClassName());
        assertEquals("20", coin.getStringExtra("coin"));

        // app_go_pay sends need_pay as amount and adds type other. The current page url goes as
        // back_url.
        js(web, "app_go_pay", "{\"need_pay\":\"12.50\",\"order_id\":\"77\"}");
        Intent pay = shadowOf(web).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("12.50", pay.getStringExtra("amount"));
        assertEquals("77", pay.getStringExtra("order_id"));
        assertEquals("other", pay.getStringExtra("type"));
        assertEquals(server.url() + "mall/index", pay.getStringExtra("back_url"));

        // app_to_share takes url, title and content as three separate strings, not as JSON.
        js(web, "app_to_share", server.url() + "mall/index", "社区商城", "好物推荐");
        Intent share = shadowOf(web).getNextStartedActivity();
        assertEquals(WebShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("好物推荐", share.getStringExtra("content"));

        // backToHomepage closes the screen.
        js(web, "backToHomepage");
        assertTrue(web.isFinishing());
    }

    @Test
    public void telLinksCallOnlyNumbersLongEnoughAndWithPermission() {
        WebActivity web = open("about/about", "关于我们");
        // Too short a number such as 110 is refused with a toast and nothing starts. 4008001234 is
        // accepted and calls at once with ACTION_CALL.
        tap(web, "tel:110");
        assertEquals("电话号码无效", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(web).getNextStartedActivity());

        tap(web, "tel:4008001234");
        Intent call = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:4008001234"), call.getData());

        // With CALL_PHONE denied, a fresh screen shows a toast for the same tap and asks for the
        // permission instead of calling.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.CALL_PHONE");
        web = open("about/about", "关于我们");
        tap(web, "tel:4008001234");
        assertEquals("请到应用设置申请权限！", ShadowToast.getTextOfLatestToast());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(web).getNextStartedActivity().getAction());
    }

    @Test
    public void nativeLinksOpenTheirScreensServerLinksLoadInPlaceOthersGoToTheBrowser() {
        MyApplication.cookieStore = "KT-TOKEN=x";
        WebActivity web = open("about/about", "关于我们");
        String about = Api.URL + "about/about";
        Object shopId = server.state.shops.get(2).get("shop_id");
        // A shop detail link opens ShopDetailsActivity with the shop_id taken from the query. The
        // page stays on the about url.
        tap(web, server.url() + "shop/detail?shop_id=" + shopId);
        Intent shop = shadowOf(web).getNextStartedActivity();
        assertEquals(ShopDetailsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(shopId, shop.getStringExtra("shop_id"));
        assertEquals(about, shadowOf(page(web)).getLastLoadedUrl());

        // These two paths open MainActivity and set Global.isHongBao and Global.Tag for it.
        tap(web, server.url() + "hongbao");
        assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Global.isHongBao);
        tap(web, server.url() + "xiaoqu");
        assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertEquals("xiaoqu", Global.Tag);

        // Other server pages load in place and get the city cookie for their own url.
        String article = server.url() + "article/detail?article_id=3";
        tap(web, article);
        assertNull(shadowOf(web).getNextStartedActivity());
        assertEquals(article, shadowOf(page(web)).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(article).contains("KT-UxCityId=3"));

        // A foreign host goes to the system browser, and the page keeps showing the article.
        tap(web, "https://www.example.com/promo");
        assertEquals(article, shadowOf(page(web)).getLastLoadedUrl());
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://www.example.com/promo"), browser.getData());
    }
}
