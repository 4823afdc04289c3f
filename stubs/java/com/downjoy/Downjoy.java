/*
 * Stand-in for the DownJoy SDK (a sign-in and billing service, not rebuilt here). Its login
 * succeeds only with the account that a test's own call gives through signIn; its payment answers
 * unpaid unless a test's own call sets setPaying(true). Everything else is logged (tag "Downjoy").
 */
package com.downjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Downjoy {

    private static final String TAG = "Downjoy";
    private static Downjoy sInstance = null;
    private static String sMid = null;
    private static String sToken = null;
    private static boolean sPaying = false;

    private Downjoy(String merchantId, String appId, String serverSeqNum, String appKey) {
        Log.d(TAG, "getInstance " + merchantId + " " + appId + " " + serverSeqNum + " " + appKey);
    }

    public static Downjoy getInstance(Context context, String merchantId, String appId,
            String serverSeqNum, String appKey) {
        sInstance = new Downjoy(merchantId, appId, serverSeqNum, appKey);
        return sInstance;
    }

    public static Downjoy getInstance() {
        return sInstance;
    }

    /** A test's own call: the account that the login dialog signs in with. */
    public static void signIn(String mid, String token) {
        sMid = mid;
        sToken = token;
    }

    /** A test's own call: whether the payment dialog pays. */
    public static void setPaying(boolean paying) {
        sPaying = paying;
    }

    public void showDownjoyIconAfterLogined(boolean show) {
        Log.d(TAG, "showDownjoyIconAfterLogined " + show);
    }

    public void setInitLocation(int location) {
        Log.d(TAG, "setInitLocation " + location);
    }

    public void hideFloatingButton() {
        Log.d(TAG, "hideFloatingButton");
    }

    public void resume(Activity activity) {
        Log.d(TAG, "resume " + activity.getClass().getName());
    }

    public void pause() {
        Log.d(TAG, "pause");
    }

    public void destroy() {
        Log.d(TAG, "destroy");
    }

    public void openMemberCenterDialog(Context context, CallbackListener listener) {
        Log.d(TAG, "openMemberCenterDialog");
    }

    public void openLoginDialog(Context context, CallbackListener listener) {
        if (sMid == null) {
            listener.onLoginError(new DownjoyError(101, "login cancelled"));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("dj_mid", sMid);
        bundle.putString("dj_token", sToken);
        listener.onLoginSuccess(bundle);
    }

    public void logout(Context context, CallbackListener listener) {
        listener.onLogoutSuccess();
    }

    public void openPaymentDialog(Context context, float money, String productName,
            String orderId, CallbackListener listener) {
        Log.d(TAG, "openPaymentDialog " + money + " " + productName + " " + orderId);
        if (sPaying) {
            listener.onPaymentSuccess(orderId);
        } else {
            listener.onPaymentError(new DownjoyError(102, "unpaid"), orderId);
        }
    }
}
