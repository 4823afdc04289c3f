/*
 * Replacement for the plugin framework's IAPWrapper (the framework can't be had): the order
 * server request, and pay results logged, as no game code is here to take them.
 */
package com.elravik.framework;

import android.content.Context;
import android.util.Log;

import com.elravik.Util.SdkHttpListener;

import java.util.Hashtable;

public class IAPWrapper {

    /** POSTs param to the developer info's orderServer. */
    public static void getPayOrderId(Context context, Hashtable<String, String> param,
            SdkHttpListener listener) {
        Wrapper.httpPost(Wrapper.getDeveloperInfo().get("orderServer"), param, listener);
    }

    public static void onPayResult(InterfaceIAP plugin, int code, String msg) {
        Log.d("IAPWrapper", plugin.getClass().getSimpleName() + " " + code + " " + msg);
    }
}
