/*
 * Stand-in for the Sina Weibo SDK (it is not served by a package registry): an error of the
 * SDK or of Weibo's server.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
