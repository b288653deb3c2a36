/*
 * Plain stand-in for the QQ connect SDK (sign-in and share through the QQ client, which is not
 * here): the answer of a QQ call.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
