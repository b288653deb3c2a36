/*
 * Runnable that merges one data bean into a shared FormatJson. It checks the bean's runtime class
 * and calls the matching add or update method. Twelve bean classes are recognised, each with its
 * own branch. The instanceof tests run in order and the first match wins, so if one listed type
 * ever subclasses another, its beans only reach the earlier branch.
 */
package com.valrerex.analitics.core;

import com.valrerex.analitics.bean.BufferSessionData;
import com.valrerex.analitics.bean.ClickEventData;
import com.valrerex.analitics.bean.ClientData;
import com.valrerex.analitics.bean.DeviceData;
import com.valrerex.analitics.bean.ExceptionData;
import com.valrerex.analitics.bean.JsonBean;
import com.valrerex.analitics.bean.MapData;
import com.valrerex.analitics.bean.SDKSessionInfo;
import com.valrerex.analitics.bean.SessionEndBean;
import com.valrerex.analitics.bean.SessionStartBean;
import com.valrerex.analitics.bean.TimeStayData;
import com.valrerex.analitics.bean.UserInfo;
import com.valrerex.analitics.bean.WifiConnectionData;

final class JsonCombineTask implements Runnable {
	final JsonBean bean;
	final FormatJson formatter;
	JsonCombineTask(FormatJson ffmtJson, JsonBean mbean){
		formatter=ffmtJson;
		bean=mbean;
	}
	@Override
	public final void run() {
		// 拼接json串
		Logcat.loge("combineJson：run");
		// At most one branch runs per task. A null bean or one of an unlisted class passes every
		// test and leaves the formatter unchanged.
		if(bean instanceof TimeStayData){
			formatter.addTimeStay((TimeStayData)bean);
		}
		else if(bean instanceof ClickEventData){
			formatter.addClickEvent((ClickEventData)bean);
		}
		else if(bean instanceof WifiConnectionData){
			formatter.addWifiConnection((WifiConnectionData)bean);
		}
		else if(bean instanceof ExceptionData){
			formatter.addException((ExceptionData)bean);
		}
		else if(bean instanceof DeviceData){
			formatter.addDeviceInfo((DeviceData)bean);
		}else if(bean instanceof MapData){
			formatter.addCustomInfo((MapData)bean);
		}else if(bean instanceof ClientData){
			formatter.addClientInfo((ClientData)bean);
		}else if(bean instanceof UserInfo){
			formatter.updateUserInfo((UserInfo)bean);
		}
		else if(bean instanceof SDKSessionInfo){
			formatter.addSdkSessionInfo((SDKSessionInfo)bean);
		}else if(bean instanceof BufferSessionData){
			formatter.addSessionData((BufferSessionData)bean);
		}
		else if(bean instanceof SessionStartBean){
			formatter.addSessionStart((SessionStartBean)bean);
		}
		else if(bean instanceof SessionEndBean){
			formatter.addSessionEndTime((SessionEndBean)bean);
		}
	}

}
