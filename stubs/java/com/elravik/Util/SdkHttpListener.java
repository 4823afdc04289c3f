/*
 * Replacement for the plugin framework's HTTP listener (the framework can't be had).
 */
package com.elravik.Util;

public interface SdkHttpListener {

    void onResponse(String response);

    void onError();
}
