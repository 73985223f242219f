/*
 * Stand-in for the Sina Weibo SDK (it is not served by a package registry): the text of a
 * message.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
