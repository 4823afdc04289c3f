/*
 * Replacement for the plugin framework's PluginWrapper (the framework can't be had): it keeps the
 * activity and runs the plugins' work on the main thread.
 */
package com.elravik.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class PluginWrapper {

    private static Context sContext = null;

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void runOnMainThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The engine stand-in has no GL thread: the main thread runs it. */
    public static void runOnGLThread(Runnable r) {
        runOnMainThread(r);
    }

    /** No plugin here asks for activity results: they are logged. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("PluginWrapper", "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }
}
