/*
 * Plain stand-in for the Sina Weibo SDK (sign-in and share through the Weibo client, which is not
 * here): the text of a Weibo message.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}
