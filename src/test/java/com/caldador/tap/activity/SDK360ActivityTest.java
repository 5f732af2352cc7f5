/*
 * Drives SDK360Activity under Robolectric and checks what it sends to Unity and what it hands to
 * the SDK. Each test starts from a fresh activity built in launch. The SDK object logs calls in
 * its calls list. Its login, payment and exit dialogs answer at once with the loginStatus,
 * payStatus or exitStatus that a test sets, so a test sets a status before the call that opens the
 * dialog. It then reads back messages with assertSent and SDK calls with sdkGot.
 */
package com.caldador.tap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.Signature;
import android.widget.Toast;

import com.downjoy.Downjoy;
import com.downjoy.LoginInfo;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SDK360ActivityTest {
    private ActivityController<SDK360Activity> controller;
    private SDK360Activity activity;
    private Downjoy sdk;

    @Before
    public void launch() {
        // UnityPlayer.messages is a static list, so it is emptied before each launch; otherwise
        // messages from earlier tests would reach assertSent.
        UnityPlayer.messages.clear();
        controller = Robolectric.buildActivity(SDK360Activity.class).setup();
        activity = controller.get();
        // sDownjoy is static and is set during setup, so it is read only after setup; destroy sets
        // it back to null.
        sdk = SDK360Activity.sDownjoy;
    }

    /**
     * Every message must target the SDK360CallbackListener game object. Method and message are
     * joined by a space and compared in order, so calling this with no arguments asserts that
     * nothing was sent.
     */
    private static void assertSent(String... messages) {
        List<String> sent = new ArrayList<String>();
        for (String[] message : UnityPlayer.messages) {
            assertEquals("SDK360CallbackListener", message[0]);
            sent.add(message[1] + " " + message[2]);
        }
        assertEquals(Arrays.asList(messages), sent);
    }

    /**
     * True when some logged call equals the name followed by exactly these arguments. List.equals
     * compares boxed values, so a price must be given as 6.0f: 6.0 boxes to a Double and never
     * equals the logged Float.
     */
    private boolean sdkGot(Object... call) {
        return sdk.calls.contains(Arrays.asList(call));
    }

    /**
     * Reads the productTable field by reflection; setAccessible lets the read pass Java's access
     * checks whatever the field's modifiers are.
     */
    private HashMap<String, GoodInfo> products() throws Exception {
        java.lang.reflect.Field table = SDK360Activity.class.getDeclaredField("productTable");
        table.setAccessible(true);
        @SuppressWarnings("unchecked")
        HashMap<String, GoodInfo> goods = (HashMap<String, GoodInfo>) table.get(activity);
        return goods;
    }

    @Test
    public void startLoadsTheCatalogueAndSetsTheSdkUp() throws Exception {
        HashMap<String, GoodInfo> goods = products();
        assertEquals(3, goods.size());
        GoodInfo gold = goods.get("tap.gold.60");
        assertEquals("60 Gold", gold.productName);
        // Prices are kept as strings in hundredths. The payment tests show "600" reaching the SDK
        // as 6.0.
        assertEquals("600", gold.price);
        assertEquals("Monthly VIP", goods.get("tap.vip.month").productName);
        assertEquals("3000", goods.get("tap.gold.300").price);

        Downjoy sdk = SDK360Activity.sDownjoy;
        assertNotNull(sdk);
        // The SDK is created at start with merchant ID, app ID, server number "1" and app key in
        // that order, and this is its first logged call.
        assertEquals(Arrays.asList("getInstance", "YOUR_MERCHANT_ID", "YOUR_APP_ID", "1", "YOUR_APP_KEY"),
                sdk.calls.get(0));
        // Start registers a logout listener, which the logout tests call directly to act as the
        // SDK's menu.
        assertNotNull(sdk.logoutListener);
        assertSame(activity, SDK360Activity.sCurrentActivity);
    }

    @Test
    public void loginSendsTheMemberIdAndShowsTheIcon() {
        // The SDK keeps a login as its session only at status 2000. Login then sends the umid and
        // asks the SDK to show its icon at location 4.
        sdk.loginStatus = 2000;
        sdk.loginInfo = new LoginInfo("10001", "player", "Player One", "t0k3n");
        activity.login();
        assertSent("LoginResult 10001");
        assertTrue(sdkGot("showDownjoyIconAfterLogined", true));
        assertTrue(sdkGot("setInitLocation", 4));
    }

    @Test
    public void failedOrCancelledLoginSendsNull() {
        // Four logins follow: 2001, then 2002, then 2002 with no login info, then 2001 with no
        // info. Each sends "LoginResult null", and none shows the icon.
        sdk.loginStatus = 2001;
        activity.login();
        sdk.loginStatus = 2002;
        activity.login();
        sdk.loginInfo = null;
        activity.login();
        sdk.loginStatus = 2001;
        activity.login();
        assertSent("LoginResult null", "LoginResult null", "LoginResult null", "LoginResult null");
        assertFalse(sdkGot("showDownjoyIconAfterLogined", true));
    }

    @Test
    public void paidPaymentHandsThePriceInYuanAndSendsErrorZero() {
        sdk.payStatus = 2000;
        activity.pay("tap.gold.60", "order-7");
        // "600" divided by 100 reaches the SDK as 6.0f. The order ID, pay's second argument, comes
        // back to Unity under productID with error 0.
        assertTrue(sdkGot("openPaymentDialog", 6.0f, "60 Gold", "order-7"));
        assertSent("OnPayResult {\"error\":0,\"productID\":\"order-7\"}");
    }

    @Test
    public void unpaidPaymentSendsErrorMinusOne() {
        // Without a set payStatus the SDK answers 2001 (unpaid), so Unity gets error -1. The
        // dialog still opened with 3000 / 100 = 30.0.
        activity.pay("tap.gold.300", "order-8");
        assertTrue(sdkGot("openPaymentDialog", 30.0f, "300 Gold", "order-8"));
        assertSent("OnPayResult {\"error\":-1,\"productID\":\"order-8\"}");
    }

    @Test
    public void paymentForAnUnknownProductSendsErrorMinusOne() {
        activity.pay("tap.gold.9999", "order-9");
        // Here productID carries the unknown product ID, not the order ID as in the two payment
        // tests above.
        assertSent("OnPayResult {\"error\":-1,\"productID\":\"tap.gold.9999\"}");
    }

    @Test
    public void logoutFromTheSdkMenuEndsTheSessionAndTellsUnity() {
        sdk.loginStatus = 2000;
        sdk.loginInfo = new LoginInfo("10001", "player", "Player One", "t0k3n");
        activity.login();
        // Clearing the messages drops the login result, so only the logout message is checked.
        UnityPlayer.messages.clear();
        // The activity answers a logout from the menu by logging the SDK out, which empties its
        // session, and by sending "LogOut true".
        sdk.logoutListener.onLogoutSuccess();
        assertNull(sdk.session);
        assertTrue(sdkGot("logout", activity));
        assertSent("LogOut true");
    }

    @Test
    public void afterSetLogoutListenerForU3dALogoutSendsNothing() {
        // Once setLogoutListenerForU3d has run, a logout from the menu sends nothing to Unity and
        // does not log the SDK out.
        SDK360Activity.setLogoutListenerForU3d("ok", "fail");
        sdk.logoutListener.onLogoutSuccess();
        assertSent();
        assertFalse(sdkGot("logout", activity));
    }

    @Test
    public void exitFinishesOnlyWhenConfirmed() {
        // The default exit status 2002 leaves the activity running; only 2000 finishes it.
        activity.exit();
        assertFalse(activity.isFinishing());
        sdk.exitStatus = 2000;
        activity.exit();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void memberCentreUserInfoAndIconCallsReachTheSdk() {
        // These static methods take no activity, yet each SDK call carries this one, the activity
        // recorded at start.
        SDK360Activity.enterMemberCenter();
        SDK360Activity.doGetInfo("ok", "fail");
        SDK360Activity.showDownjoyIconAfterLoginedForU3d(false);
        SDK360Activity.setInitLocationForU3d(2);
        assertTrue(sdkGot("openMemberCenterDialog", activity));
        assertTrue(sdkGot("getInfo", activity));
        assertTrue(sdkGot("showDownjoyIconAfterLogined", false));
        assertTrue(sdkGot("setInitLocation", 2));
    }

    @Test
    public void lifecycleIsHandedToTheSdkAndDestroyDropsIt() {
        // Clearing the log drops the calls made during setup, so only lifecycle calls remain.
        sdk.calls.clear();
        controller.pause().resume().pause().stop().destroy();
        // Each pause and resume reaches the SDK once, stop sends nothing, and destroy calls the
        // SDK's destroy.
        assertEquals(Arrays.asList(Arrays.asList("pause"), Arrays.asList("resume", activity),
                Arrays.asList("pause"), Arrays.asList("destroy")), sdk.calls);
        assertNull(SDK360Activity.sDownjoy);
    }

    /**
     * Replaces the ActivityManager's running-service list with one service per package name, so
     * isNosafe sees exactly these packages.
     */
    private void runServices(String... packages) {
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<ActivityManager.RunningServiceInfo>();
        for (String name : packages) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(name, name + ".Service");
            services.add(info);
        }
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
    }

    @Test
    public void cheatToolsAreFoundByNameOrByPart() {
        // A plain system package alone is not flagged. Adding com.huluxia.gametools beside it, or
        // running net.touch18helper alone, is flagged.
        runServices("com.android.phone");
        assertFalse(activity.isNosafe(activity));
        runServices("com.android.phone", "com.huluxia.gametools");
        assertTrue(activity.isNosafe(activity));
        runServices("net.touch18helper");
        assertTrue(activity.isNosafe(activity));
    }

    @Test
    public void showExitShowsADialogThatCannotBeCancelled() {
        activity.showExit(activity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // isCancelable false means back or an outside touch cannot dismiss the exit dialog.
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void showToastShowsALongToast() {
        activity.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void signatureIsTheFirstHashCodeOrZero() {
        assertEquals("com.caldador.tap", activity.getPackageName(activity));
        // With no signatures getSignature answers "0". With two it answers the first one's
        // hashCode as a decimal string and ignores the second.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.caldador.tap").signatures = null;
        assertEquals("0", activity.getSignature(activity));
        Signature first = new Signature("0a1b2c");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.caldador.tap").signatures =
                new Signature[] {first, new Signature("3d4e")};
        assertEquals(String.valueOf(first.hashCode()), activity.getSignature(activity));
    }

    @Test
    public void zmUrlRunsOnItsEncodedAddress() {
        // Only checks that zmUrl returns a value; its content is not inspected.
        assertNotNull(activity.zmUrl());
    }
}
