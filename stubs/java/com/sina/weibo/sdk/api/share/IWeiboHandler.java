/*
 * Stand-in for the Sina Weibo SDK (it is not served by a package registry): the receiver of
 * Weibo's replies.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
