/*
 * Replacement for the plugin framework's UserWrapper (the framework can't be had): the login
 * server request, and user results logged, as no game code is here to take them.
 */
package com.elravik.framework;

import android.content.Context;
import android.util.Log;

import com.elravik.Util.SdkHttpListener;

import java.util.Hashtable;

public class UserWrapper {

    /** POSTs info, less its server_url, to info's server_url. */
    public static void getAccessToken(Context context, Hashtable<String, String> info,
            SdkHttpListener listener) {
        Hashtable<String, String> params = new Hashtable<String, String>(info);
        String url = params.remove("server_url");
        Wrapper.httpPost(url, params, listener);
    }

    public static void onActionResult(InterfaceUser plugin, int code, String msg) {
        Log.d("UserWrapper", plugin.getClass().getSimpleName() + " " + code + " " + msg);
    }
}
