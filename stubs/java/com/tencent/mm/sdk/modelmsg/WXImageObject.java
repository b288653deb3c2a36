/*
 * Plain stand-in for the WeChat open SDK: a media object of a shared message.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public Bitmap image;

	public WXImageObject(Bitmap image) {
		this.image = image;
	}
}
