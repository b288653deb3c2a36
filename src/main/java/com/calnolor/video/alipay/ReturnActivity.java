/*
 * Handles the return intent after a monthly signing-and-deduction payment. It reads query
 * parameters from the intent's data URI, builds a JSON status string, sends it to VenusActivity as
 * event 40, then closes itself and starts the main activity.
 */
package com.calnolor.video.alipay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.calnolor.video.MyApplication;
import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;

public class ReturnActivity extends Activity
{	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Util.Trace("alipayByMonth ReturnActivity onCreate");
		
		Intent intent = getIntent();
		
		String resultInfo = intent.getDataString();
		
		Uri looseData = intent.getData();	
		
		//轻快付款后跳转的信息
		if(looseData!=null && "T".equals(looseData.getQueryParameter("is_success")) && "TRADE_SUCCESS".equals(looseData.getQueryParameter("trade_status")))
		{
			
			String buyer_email = looseData.getQueryParameter("buyer_email");
			
			String buyer_id = looseData.getQueryParameter("buyer_id");
			
			String out_trade_no = looseData.getQueryParameter("out_trade_no");
			
			String trade_no = looseData.getQueryParameter("trade_no");
			
			resultInfo = "已完成签约并代扣" + " ,buyer_email=" + buyer_email + ",buyer_id=" + buyer_id + ",trade_no="+ trade_no + ",out_trade_no=" + out_trade_no;
			
			// Success produces {"resultStatus":"9002","message":"..."}; failure uses 4002 and puts
			// the raw data string in the message.
			String result = String.format("{\"resultStatus\":\"%s\",\"message\":\"%s\"}","9002",resultInfo);
			
			Util.Trace("alipayByMonth result444 = " + result);
			
			// The event is silently dropped when no VenusActivity instance exists, but the
			// activity still finishes.
			if (VenusActivity.getInstance() != null)
				VenusActivity.getInstance().nativesendeventstring(40,result);
		   
		}
		else
		{
			resultInfo = "签约并代扣失败! dataString=" + intent.getDataString();
			
			String result = String.format("{\"resultStatus\":\"%s\",\"message\":\"%s\"}","4002",resultInfo);
			
			Util.Trace("alipayByMonth result555 = " + result);
			
			if (VenusActivity.getInstance() != null)
				VenusActivity.getInstance().nativesendeventstring(40,result);
		}
		
		Util.Trace("alipayByMonth ReturnActivity finishing");
		
		ReturnActivity.this.finish();
		
		//从支付页面跳转到主页面
		MyApplication.startAppActivity(0);
	}
}
