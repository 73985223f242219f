/*
 * Stand-in for the Sina Weibo SDK (it is not served by a package registry): Weibo's reply to a
 * share.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
}
