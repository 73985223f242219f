/*
 * Stand-in for the Sina Weibo SDK (it is not served by a package registry): web authorization.
 * It opens Weibo's authorize page in a WebView dialog; the redirect's parameters go to the
 * listener. The system property weibo.api, when set, replaces the https://api.weibo.com origin.
 */
package com.sina.weibo.sdk.auth;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WeiboAuth {
    private final Context context;
    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
        this.context = context;
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }

    /** Puts what Weibo's sign-in asks for into an intent to it. */
    public void putAuthInfo(Intent intent) {
        intent.putExtra("appKey", appKey).putExtra("redirectUri", redirectUrl)
                .putExtra("scope", scope).putExtra("packagename", context.getPackageName());
    }

    public void anthorize(final WeiboAuthListener listener) {
        final Dialog dialog = new Dialog(context);
        WebView page = new WebView(context);
        page.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith(redirectUrl)) {
                    return false;
                }
                dialog.dismiss();
                // The token comes in the fragment, which Uri reads as a query once marked so.
                Uri redirect = Uri.parse(url.replace('#', '?'));
                Bundle values = new Bundle();
                for (String name : redirect.getQueryParameterNames()) {
                    values.putString(name, redirect.getQueryParameter(name));
                }
                listener.onComplete(values);
                return true;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
        page.loadUrl(Uri.parse(System.getProperty("weibo.api", "https://api.weibo.com")
                + "/oauth2/authorize").buildUpon().appendQueryParameter("client_id", appKey)
                .appendQueryParameter("redirect_uri", redirectUrl)
                .appendQueryParameter("scope", scope)
                .appendQueryParameter("response_type", "token")
                .appendQueryParameter("display", "mobile").toString());
        dialog.setContentView(page);
        dialog.show();
    }
}
