/*
 * Stand-in for the Sina Weibo SDK (it is not served by a package registry): runs a request to
 * Weibo's API on a worker thread and gives the reply to the listener on the main thread. The system
 * property weibo.api, when set, replaces the https://api.weibo.com origin.
 */
package com.sina.weibo.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncWeiboRunner {
    private static final String API = "https://api.weibo.com";

    public static void requestAsync(final String url, final WeiboParameters params,
            final String httpMethod, final RequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                try {
                    final String response = request(url, params, httpMethod);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(response);
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onWeiboException(new WeiboException(e.toString()));
                        }
                    });
                }
            }
        }.start();
    }

    private static String request(String url, WeiboParameters params, String httpMethod)
            throws IOException {
        String address = url.replace(API, System.getProperty("weibo.api", API));
        boolean get = "GET".equals(httpMethod);
        HttpURLConnection connection = (HttpURLConnection) new URL(
                get ? address + "?" + params.encode() : address).openConnection();
        connection.setRequestMethod(httpMethod);
        if (!get) {
            connection.setDoOutput(true);
            try (OutputStream body = connection.getOutputStream()) {
                body.write(params.encode().getBytes("UTF-8"));
            }
        }
        try (InputStream reply = connection.getInputStream()) {
            return new String(reply.readAllBytes(), "UTF-8");
        }
    }
}
