/*
 * Stand-in for the Sina Weibo SDK (it is not served by a package registry): told when the
 * player declines to download the Weibo app.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {
    void onCancel();
}
