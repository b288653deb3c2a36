/*
 * Plain stand-in for the Sina Weibo SDK: a Weibo message (text and image).
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;

	/** "text=... image=WxH" for what is set. */
	@Override
	public String toString() {
		return (textObject == null ? "" : "text=" + textObject.text)
				+ (imageObject == null || imageObject.image == null ? ""
						: " image=" + imageObject.image.getWidth() + "x" + imageObject.image.getHeight());
	}
}
