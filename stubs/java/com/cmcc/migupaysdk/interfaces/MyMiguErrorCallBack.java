/*
 * Part of the Migu pay SDK stand-in (see chargemigu/InvokeMyMigu): the error answer.
 */
package com.cmcc.migupaysdk.interfaces;

public interface MyMiguErrorCallBack {
	void handleErrorInfo(String errorInfo);
}
