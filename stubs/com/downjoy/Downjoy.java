// Stand-in for the login and payment SDK, which is not rebuilt here. Its dialogs answer at once
// with the status that a test or the example set, playing the person at the dialog; the payment
// dialog answers 2001, unpaid, unless a test's own call sets payStatus.
package com.downjoy;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Downjoy {
    /** Each call that arrived, as its name followed by what it was given. */
    public final List<List<Object>> calls = new ArrayList<List<Object>>();
    public LogoutListener logoutListener;
    public int loginStatus = 2002;
    public LoginInfo loginInfo = new LoginInfo(null, null, null, null);
    public int payStatus = 2001;
    public int exitStatus = 2002;
    /** The logged-in member, null when nobody is logged in. */
    public LoginInfo session;

    public static Downjoy getInstance(Context context, String merchantId, String appId,
            String serverSeqNum, String appKey, InitListener initListener) {
        Downjoy downjoy = new Downjoy();
        downjoy.record("getInstance", merchantId, appId, serverSeqNum, appKey);
        initListener.onInitComplete();
        return downjoy;
    }

    private void record(Object... call) {
        calls.add(Arrays.asList(call));
    }

    public void setLogoutListener(LogoutListener listener) {
        logoutListener = listener;
    }

    public void openLoginDialog(Activity activity, CallbackListener<LoginInfo> listener) {
        if (loginStatus == 2000) {
            session = loginInfo;
        }
        listener.callback(loginStatus, loginInfo);
    }

    public void openPaymentDialog(Activity activity, float money, String productName, String body,
            String transNo, String serverName, String playerName, CallbackListener<String> listener) {
        record("openPaymentDialog", money, productName, transNo);
        listener.callback(payStatus, transNo);
    }

    public void openExitDialog(Activity activity, CallbackListener<String> listener) {
        listener.callback(exitStatus, null);
    }

    public void getInfo(Activity activity, CallbackListener<UserInfo> listener) {
        record("getInfo", activity);
        listener.callback(2000, session == null ? new UserInfo(null, null)
                : new UserInfo(session.getUmid(), session.getUserName()));
    }

    public void logout(Activity activity) {
        session = null;
        record("logout", activity);
    }

    public void openMemberCenterDialog(Activity activity) {
        record("openMemberCenterDialog", activity);
    }

    public void showDownjoyIconAfterLogined(boolean show) {
        record("showDownjoyIconAfterLogined", show);
    }

    public void setInitLocation(int location) {
        record("setInitLocation", location);
    }

    public void pause() {
        record("pause");
    }

    public void resume(Activity activity) {
        record("resume", activity);
    }

    public void destroy() {
        record("destroy");
    }
}
