/*
 * Activity that receives WeChat payment results through the WeChat SDK and passes them on to
 * VenusActivity. onCreate finds the app id for the running package in weixincfg.xml, creates the
 * IWXAPI and hands it the launching intent; onNewIntent routes later intents the same way. onResp
 * turns a response of type 5 into a small JSON event sent through nativesendeventstring(22, ...).
 * Whenever a VenusActivity instance exists it then finishes this activity and starts app activity
 * 0.
 */
package com.cmcc.mobilevideo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.calnolor.video.MyApplication;
import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;

import java.io.FileInputStream;

import org.xmlpull.v1.XmlPullParser;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	/**
	 * Static and overwritten on every onCreate; it holds an empty string when getAppID finds no
	 * match.
	 */
	private static String APP_ID;
	
    /**
     * Created in onCreate; onNewIntent uses it, so it relies on onCreate having run first.
     */
    private IWXAPI api;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         
        Util.Trace("jdoe mobilevideo pay result");
        APP_ID = getAppID(MyApplication.getInstance().getPackageName());
        Util.Trace("APP_ID = " + APP_ID);
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);  
        api.handleIntent(getIntent(), this);
    }
    
	/**
	 * Scans weixincfg.xml under the application's module folder for "item" tags and returns the
	 * app id of the first one whose package matches. The package and id are read by position, as
	 * the first and second attributes, not by name. A missing file, a parse error or no match all
	 * yield "".
	 */
	private String getAppID(String packageName)
	{
		Util.Trace("IWXManager:getAppId, packageName = " + packageName);
		String strRet = "";
		try
		{
			String fileName = MyApplication.appAbsPath+"module/weixincfg.xml";
			FileInputStream is = new FileInputStream(fileName);
			
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
				case XmlPullParser.START_DOCUMENT:
					break;
				// Only start tags are examined; all other events just advance the parser.
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if(tagName.equals("item"))
					{
						String pkgName = parser.getAttributeValue(0);
						String appID = parser.getAttributeValue(1);
						Util.Trace("App package="+pkgName+", appID = " + appID);
						if(pkgName.equals(packageName))
						{
							strRet = appID;
							return strRet;
						}
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e)
		{
			Util.Trace("GetAppId exception: " + e.getMessage());
			e.printStackTrace();
		}
		Util.Trace("result = " + strRet);
		return strRet;
	}
    
    @Override   
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
	     // 微信发送请求到第三方应用时，会回调到该方法
		
	}
	

	@Override
	public void onResp(BaseResp resp) {
		 
		Util.Trace("jdoe the migumovie weixin pay resp errcode is=="+resp.errCode+", and VenusActivity is "+VenusActivity.getInstance());
        
		//收到结果后关闭当前activity
        if(VenusActivity.getInstance() != null)
        {
            // Only type 5 is forwarded; other types skip straight to finishing.
            if(resp.getType() == 5)
            {
            	String strContent = "";
            	
            	Util.Trace("jdoe weixin pay result string is="+resp.errStr+",openId=="+resp.openId+",transaction="+resp.transaction+"");
        		//传递结果给Venus框架
        		strContent = "{\"type\":\"weixinPay\","+"\"code\":\""+resp.errCode+"\","
            			+"\"message\":\"wechat pay!!!\""
            	    	+"}";
        		Util.Trace("the jdoe weixin pay  callback strContent is =="+strContent);
        	    VenusActivity.getInstance().nativesendeventstring(22, strContent);
            }
            // Runs for every response type once VenusActivity exists: this activity closes and app
            // activity 0 is started.
            finish();
        	MyApplication.startAppActivity(0);
        }
	}
}
