/*
 * Plain stand-in for the Sina Weibo SDK: an answer of the Weibo client.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
}
