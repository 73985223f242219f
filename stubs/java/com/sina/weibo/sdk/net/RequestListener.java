/*
 * Stand-in for the Sina Weibo SDK (it is not served by a package registry): told how a request
 * to Weibo's API ended.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
