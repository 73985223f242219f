/*
 * Stand-in for the Sina Weibo SDK (it is not served by a package registry): a message of text
 * and picture.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
