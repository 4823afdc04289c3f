/*
 * Replacement for the plugin framework's Wrapper (the framework can't be had): the developer info
 * from the manifest's meta-data, and the HTTP POST that the plugins' servers are reached with.
 */
package com.elravik.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.elravik.Util.SdkHttpListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Map;

public class Wrapper {

    private static Hashtable<String, String> sDeveloperInfo = null;

    /** The <meta-data> of the manifest's <application>, read once. */
    public static Hashtable<String, String> getDeveloperInfo() {
        if (sDeveloperInfo == null) {
            sDeveloperInfo = new Hashtable<String, String>();
            Context context = PluginWrapper.getContext();
            try {
                Bundle metaData = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                if (metaData != null) {
                    for (String key : metaData.keySet()) {
                        // aapt stores number-like values as numbers.
                        sDeveloperInfo.put(key, String.valueOf(metaData.get(key)));
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("Wrapper", "no application info", e);
            }
        }
        return sDeveloperInfo;
    }

    /**
     * POSTs params form-encoded to url on a background thread: a 200 answer's body goes to
     * onResponse, anything else or an I/O error to onError().
     */
    static void httpPost(final String url, final Hashtable<String, String> params,
            final SdkHttpListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        if (form.length() > 0) {
                            form.append('&');
                        }
                        form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        listener.onError();
                        return;
                    }
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        in.transferTo(buf);
                    }
                    body = buf.toString(StandardCharsets.UTF_8);
                } catch (IOException e) {
                    Log.d("Wrapper", "POST " + url + " failed: " + e);
                    listener.onError();
                    return;
                }
                listener.onResponse(body);
            }
        }).start();
    }
}
