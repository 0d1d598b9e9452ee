/*
 * Opens the home page inside a bare AppCompatActivity with location granted and accepts the two
 * consent dialogs in the order they appear. It then checks that the red-packet dialog that follows
 * lists the server's packets. A guest tapping its confirm button is sent to a login activity in
 * another package. The floating icon opens WebActivity on the first banner's link.
 */
package com.dorronor.waimai.home;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorronor.common.dialog.PrivacyPolicyDialog;
import com.dorronor.common.dialog.PrivacyProtocolDialog;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.waimai.R;
import com.dorronor.waimai.dialog.RedPacketDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RedPacketTest extends HomeTest {

    /** Once consent is given, the city of the fix brings the recommended red packets; the floating icon's link. */
    @Test
    public void redPacketsAndFloatingIcon() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The activity is fully set up before add receives it; each dialog appears only after the
        // looper runs, hence the waits rather than direct checks.
        add(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PrivacyProtocolDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAgree).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PrivacyPolicyDialog);
        // After the first consent the module list is still empty: nothing is loaded while the
        // second consent is pending.
        assertEquals(0, modules().getChildCount());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAgree).performClick();
        // The red-packet dialog comes only after the second consent, so waiting on its type also
        // proves the order of the three dialogs.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RedPacketDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("新人专享红包", ((TextView) dialog.findViewById(R.id.tv_hongbao_title)).getText().toString());
        LinearLayout items = dialog.findViewById(R.id.ll_hongbao_items);
        assertEquals(2, items.getChildCount());
        // The first packet's amount must show with the yuan sign and two decimals, 5 shown as
        // ¥5.00.
        assertEquals("¥5.00", ((TextView) items.getChildAt(0).findViewById(R.id.tv_hongbao_amount)).getText().toString());
        assertEquals("新人红包", ((TextView) items.getChildAt(0).findViewById(R.id.tv_hongbao_name)).getText().toString());
        // A guest logs in to get them.
        dialog.findViewById(R.id.tv_hongbao_ok).performClick();
        // The login screen is matched by its class name as a string because that class is in
        // another package and is not imported here.
        assertEquals("com.dorronor.shequ.activity.LoginActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The floating red-packet button stays visible after the dialog and leads to the same link
        // as the first banner.
        assertEquals(View.VISIBLE, view(R.id.fb_hongbao).getVisibility());
        view(R.id.iv_home_hongbao).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.state.banners.get(0).get("link"), web.getStringExtra("url"));
    }
}
