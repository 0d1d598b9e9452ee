/*
 * Drives the home page's location flows in Robolectric through the HomeTest helpers openHome,
 * requests and waitFor. The first test refuses the permission notice and follows the address
 * picker that the home page starts for a result. It searches a keyword there, taps the single hit
 * and hands the picker's result code and intent back to the home activity by hand. It then expects
 * exactly one more index request and the shared Api fields set to the picked place. The second
 * test grants the location permission and flips the stub.location.error system property to make a
 * fix fail and then recover. It ends by refusing the permission for good so that the app-details
 * settings screen opens. The @After hook clears that property even when a test fails, so later
 * tests never inherit the failing fix.
 */
package com.dorronor.waimai.home;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorronor.common.utils.Api;
import com.dorronor.waimai.R;
import com.dorronor.waimai.home.activity.ReceivingAddressActivity;
import com.dorronor.waimai.widget.PermissionNotifyDialog;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationTest extends HomeTest {

    @After
    public void clearLocationError() {
        System.clearProperty("stub.location.error");
    }

    /**
     * Looks the label up afresh on each call through the fragment's root view, so it always reads
     * the view currently shown; requireView throws if the fragment has no view yet.
     */
    private TextView address() {
        return home.requireView().findViewById(R.id.tv_address);
    }

    /** Without permission the address is picked by hand (result 291) and the page reloads there. */
    @Test
    public void pickedAddressReloadsThePage() throws Exception {
        openHome();
        // With no permission granted and no pick made, the label still shows its placeholder text.
        assertEquals("点击定位", address().getText().toString());
        address().performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof PermissionNotifyDialog);
        // The negative button both stores the refusal in Hawk under user_denied_location and, as
        // the next lines check, starts the picker for a result.
        notice.findViewById(R.id.tv_permission_negative).performClick();
        assertTrue(Hawk.get("user_denied_location", false));

        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ReceivingAddressActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The extra must be present and true; reading it with a false default makes a missing
        // extra fail the assertion.
        assertTrue(pick.intent.getBooleanExtra("location_by_self", false));
        // Building the picker from the exact intent the home page sent gives it the same extras it
        // would get on a device.
        ReceivingAddressActivity picker = Robolectric.buildActivity(ReceivingAddressActivity.class, pick.intent).setup().get();
        ((EditText) picker.findViewById(R.id.et_keyword)).setText("洪崖洞");
        picker.findViewById(R.id.tv_search).performClick();
        ListView list = picker.findViewById(R.id.lv_address);
        // The search answer arrives off the main thread, so the looper is run until the list holds
        // exactly the one hit.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        // Robolectric does not pass results between separately built activities, so the picker's
        // result is read from its shadow and delivered to the home activity below.
        assertTrue(picker.isFinishing());

        // The count is taken before the result is delivered, so the wait can demand exactly one
        // more request, the reload caused by the pick.
        int loads = requests("client/index/index");
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> requests("client/index/index") == loads + 1);
        waitFor(() -> "洪崖洞".equals(address().getText().toString()));
        assertEquals("洪崖洞", Api.address);
        // The coordinates are compared within 1e-6, so the picked hit's values must agree to about
        // six decimals.
        assertEquals(29.5630, Api.LAT, 1e-6);
        assertEquals(106.5792, Api.LON, 1e-6);
        assertEquals("023", Api.CITY_ID);
    }

    /** A granted permission: the fix and the nearest place; a failed fix: the overlay; a refusal for good: the settings. */
    @Test
    public void fixPermissionAndFailure() throws Exception {
        // Granting the permission before openHome lets the page take a fix at once instead of
        // showing the permission notice.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        openHome();
        waitFor(() -> "重庆人民大礼堂".equals(address().getText().toString()));
        assertEquals("重庆人民大礼堂", Api.address);
        assertEquals(29.563, Api.LAT, 1e-6);

        // The fix fails: the overlay offers to locate again.
        System.setProperty("stub.location.error", "no signal");
        // The same reload button serves both states: with the error property set it must show the
        // failure overlay, and once the property is cleared it must hide it again.
        view(R.id.tv_reload).performClick();
        waitFor(() -> view(R.id.location_failed).getVisibility() == View.VISIBLE);
        System.clearProperty("stub.location.error");
        view(R.id.tv_reload).performClick();
        waitFor(() -> view(R.id.location_failed).getVisibility() == View.GONE);

        // Without permission: "去授权" asks the system; a refusal for good offers the settings.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission revoked, tapping the label shows the notice again, and its positive
        // button hands over to the system request.
        address().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_permission_positive).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // Robolectric does not answer permission requests, so the denial is sent back by hand with
        // the recorded request code; the looper is then idled so the dialog posted in response
        // gets shown.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        // The positive button of the follow-up dialog must start the app-details settings screen
        // for this app.
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
    }
}
