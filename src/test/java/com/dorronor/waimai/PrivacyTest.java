/*
 * Launches MainActivity with no stored consent and drives the two privacy dialogs: the protocol
 * dialog first, then the policy dialog, each loading its text from a server URL into a WebView.
 * Disagreeing finishes the main screen and stores no consent. Agreeing stores false under
 * "showPrivacyProtocol" and moves on to the policy dialog. The last test checks that a red-packet
 * request raised while consent is pending is held back and sent once consent is given. The privacy
 * URLs and the city in Api are static, so an @After method resets them between tests.
 */
package com.dorronor.waimai;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorronor.ServerTest;
import com.dorronor.common.dialog.PrivacyPolicyDialog;
import com.dorronor.common.dialog.PrivacyProtocolDialog;
import com.dorronor.common.utils.Api;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.dialog.RedPacketDialog;
import com.dorronor.waimai.home.widget.AppBottomBar;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The privacy consent shown on the first run from the protocol texts. */
public class PrivacyTest extends ServerTest {

    /**
     * Dialogs open only after the server answers, so this waits until the latest dialog has the
     * given type and is showing, then returns it.
     */
    private static Dialog waitDialog(Class<?> type) throws Exception {
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void disagreeClosesTheMainScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog protocol = waitDialog(PrivacyProtocolDialog.class);
        assertEquals("用户协议", ((TextView) protocol.findViewById(R.id.tv_title)).getText().toString());
        // The protocol dialog loads the protocol URL that the start read from the server.
        assertEquals(server.url() + "page/protocol", shadowOf((WebView) protocol.findViewById(R.id.webview)).getLastLoadedUrl());
        click(protocol.findViewById(R.id.tvDisagree));
        assertTrue(main.isFinishing());
        // Reading with a default of true gives true both when the key is absent and when true is
        // stored, so this shows only that no false was written.
        assertTrue(Hawk.get("showPrivacyProtocol", true));
    }

    /**
     * Resets the static Api values these tests change so they do not carry into later tests.
     */
    @After
    public void forgetCity() {
        Api.CITY_ID = null;
        Api.privacy_protocol = "";
        Api.privacy_policy = "";
    }

    @Test
    public void agreeToBothTextsGoesOn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog protocol = waitDialog(PrivacyProtocolDialog.class);
        click(protocol.findViewById(R.id.tvAgree));
        // Consent is stored as soon as the protocol is agreed to, before the policy dialog
        // appears.
        assertFalse(Hawk.get("showPrivacyProtocol", true));
        Dialog policy = waitDialog(PrivacyPolicyDialog.class);
        assertEquals(server.url() + "page/policy", shadowOf((WebView) policy.findViewById(R.id.webview)).getLastLoadedUrl());
        click(policy.findViewById(R.id.tvAgree));
        // the home page loads its modules and the placeholder hides
        waitFor(() -> main.findViewById(R.id.fl_placeholder).getVisibility() == View.GONE);
        assertFalse(main.isFinishing());
    }

    @Test
    public void aRedPacketDeferredForConsentIsAskedOnceAgreed() throws Exception {
        // An empty policy text on the server means no policy dialog follows the protocol one,
        // which the last assertion checks.
        server.state.privacyPolicy = "";
        Api.privacy_protocol = "";
        Api.privacy_policy = "";
        // A city id is set before the start so the home load after the login sees a city change.
        Api.CITY_ID = "0551";
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Dialog protocol = waitDialog(PrivacyProtocolDialog.class);
        // a login while consent is pending reloads the home page, whose new city asks for red
        // packets: the request waits for the consent
        AppBottomBar bar = main.findViewById(R.id.appbar_bottom);
        // Waits for the tabs so the mine action can start the login.
        waitFor(() -> bar.getChildCount() > 0);
        controller.newIntent(new Intent(MainActivity.ACTION_MINE));
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        logIn();
        // The placeholder is still up before the login result is delivered.
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_placeholder).getVisibility());
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        waitFor(() -> main.findViewById(R.id.fl_placeholder).getVisibility() == View.GONE);
        // The home page reloaded, yet no red-packet request was sent while consent is pending.
        assertEquals(0, (int) server.state.requests.getOrDefault("client/waimai/index/getTjHongbao", 0));

        // no policy text: agreeing to the protocol goes on; the consent is stored before the
        // dialog's callback, so the deferred request is sent
        click(protocol.findViewById(R.id.tvAgree));
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof RedPacketDialog));
        // Agreeing sends the deferred request exactly once.
        assertEquals(1, (int) server.state.requests.get("client/waimai/index/getTjHongbao"));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof PrivacyPolicyDialog));
    }
}
