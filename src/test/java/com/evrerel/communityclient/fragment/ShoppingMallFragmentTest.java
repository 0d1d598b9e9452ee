/*
 * Tests the found tab's mall WebView. When it is logged in, it loads Api.Shoppingmallurl with the
 * member token in a KT-TOKEN cookie. Its JavaScript bridge, registered as "JH", is called by
 * reflection. app_to_share opens ShareActivity with Global.share filled, and app_coin opens
 * CoinActivity, whose confirm returns to WebActivity at the back URL and finishes. A second test
 * checks the WebViewClient: server links load inside the view, and others start an ACTION_VIEW
 * intent.
 */
package com.evrerel.communityclient.fragment;

import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerel.communityclient.R;
import com.evrerel.communityclient.ServerTest;
import com.evrerel.communityclient.activity.CoinActivity;
import com.evrerel.communityclient.activity.MainActivity;
import com.evrerel.communityclient.activity.ShareActivity;
import com.evrerel.communityclient.activity.WebActivity;
import com.evrerel.communityclient.model.Api;
import com.evrerel.communityclient.utils.Global;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ShoppingMallFragmentTest extends ServerTest {

    /**
     * The bridge object is the one added to the WebView, and its method is invoked by name and
     * parameter types. The main looper is idled afterwards because the bridge's work can be posted
     * there.
     */
    private static void js(MainActivity main, WebView mall, String method, Class<?>[] types, Object... args) throws Exception {
        Object bridge = shadowOf(mall).getJavascriptInterface("JH");
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(bridge, args);
        shadowOf(main.getMainLooper()).idle();
    }

    @Test
    public void mallPageCarriesTheTokenAndItsBridgeOpensShareAndCoins() throws Exception {
        // The mall URL points at the stub server so the loaded URL and its cookie can be compared.
        Api.Shoppingmallurl = Api.URL + "mall/index";
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.Founlayout).performClick();
        WebView mall = (WebView) main.findViewById(R.id.mwebview);
        assertEquals(Api.Shoppingmallurl, shadowOf(mall).getLastLoadedUrl());
        String cookie = CookieManager.getInstance().getCookie(Api.Shoppingmallurl);
        // The cookie string is the failure message, so a mismatch shows what was set.
        assertTrue(cookie, cookie.contains("KT-TOKEN=" + Global.token));

        Class<?>[] four = {String.class, String.class, String.class, String.class};
        // Arguments go in the order url, title, description and image path; the test then expects
        // Global.share.share_title to be the title.
        js(main, mall, "app_to_share", four, server.url() + "mall/index", "社区商城", "好物推荐", "attachs/seed/mall.png");
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("社区商城", Global.share.share_title);
        ShareActivity shareScreen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        // The share screen opened from the mall draws a QR image as well.
        assertTrue(((ImageView) shareScreen.findViewById(R.id.iv_second_code)).getDrawable() != null);

        // The JSON gives the coin amount shown on CoinActivity and the URL confirm returns to.
        js(main, mall, "app_coin", new Class<?>[]{String.class}, "{\"coin\":\"20\",\"backurl\":\"mall/index\"}");
        Intent coins = shadowOf(main).getNextStartedActivity();
        assertEquals(CoinActivity.class.getName(), coins.getComponent().getClassName());
        CoinActivity coin = Robolectric.buildActivity(CoinActivity.class, coins).setup().get();
        assertEquals("20", ((TextView) coin.findViewById(R.id.tv_coin)).getText().toString());
        coin.findViewById(R.id.confirm).performClick();
        Intent back = shadowOf(coin).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("mall/index", back.getStringExtra("url"));
        assertTrue(coin.isFinishing());
    }

    @Test
    public void serverLinksLoadInPlaceOutsideLinksGoToTheBrowser() {
        Api.Shoppingmallurl = Api.URL + "mall/index";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.Founlayout).performClick();
        WebView mall = (WebView) main.findViewById(R.id.mwebview);
        String article = server.url() + "article/detail?article_id=1";
        // A server link is loaded in the WebView itself, so the last loaded URL changes.
        shadowOf(mall).getWebViewClient().shouldOverrideUrlLoading(mall, article);
        assertEquals(article, shadowOf(mall).getLastLoadedUrl());
        // An outside link is not loaded, so the last loaded URL stays the article; a browser
        // intent is started for it.
        shadowOf(mall).getWebViewClient().shouldOverrideUrlLoading(mall, "https://www.example.com/promo");
        assertEquals(article, shadowOf(mall).getLastLoadedUrl());
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://www.example.com/promo"), browser.getData());
    }
}
