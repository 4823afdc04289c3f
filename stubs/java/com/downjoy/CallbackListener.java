/*
 * Stand-in for the DownJoy SDK's callback listener (the SDK is not here): each callback does
 * nothing until overridden.
 */
package com.downjoy;

import android.os.Bundle;

public class CallbackListener {

    public void onLoginSuccess(Bundle bundle) {
    }

    public void onLoginError(DownjoyError error) {
    }

    public void onError(Error error) {
    }

    public void onLogoutSuccess() {
    }

    public void onLogoutError(DownjoyError error) {
    }

    public void onPaymentSuccess(String orderNo) {
    }

    public void onPaymentError(DownjoyError error, String orderNo) {
    }
}
