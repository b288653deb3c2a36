/*
 * Handles two pay actions from Lua: one signs an XML order and opens a payment confirm screen, the
 * other opens the pay SDK's coin page and reports its errors back asynchronously. Error text from
 * the SDK callback goes through the static m_Handler, which delivers it to the callback id that
 * the latest coin request stored in CBID_Loading. execute returns an OK result as soon as either
 * flow is started, and isSynch marks every action as asynchronous. onNewIntent forwards content
 * from outside to the activity as an event string.
 */
package com.calnolor.video.miguPay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.cmcc.migupaysdk.chargemigu.InvokeMyMigu;
import com.cmcc.migupaysdk.interfaces.MyMiguErrorCallBack;
import com.cmcc.migupaysdk.pay.ConfirmPay;
import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;
import com.calnolor.video.luatojava.LuaManager;
import com.calnolor.video.luatojava.base.LuaContent;
import com.calnolor.video.luatojava.base.LuaResult;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParserException;

public class MiguPayObserver extends LuaContent {

	public Context mContext = null;
	private static MiguPayObserver instance = null;
	private final static String ACTION_MiguPay = "migupay";
	private final static String ACTION_MYMiguPayCoin = "myMiguPayCoin";
	private final static int MIGU_PAYCOIN = 3;

	/**
	 * Shared with the static handler; each coin request overwrites it, so only the most recent
	 * request's id is kept.
	 */
	private static String CBID_Loading = null;

	/**
	 * Signed order written by initData and read by doMiguPay right after it.
	 */
	private String askPayXml;

	/**
	 * Marker text in the incoming order that initData replaces with the computed signature.
	 */
	private String requestSign = "REQUEST_SIGN_PLACEHOLDER";

	/**
	 * Created without a Looper argument, so it is bound to the looper of the thread that loads
	 * this class; it ignores messages other than MIGU_PAYCOIN and sends nothing until a coin
	 * request has set CBID_Loading.
	 */
	public static Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (MIGU_PAYCOIN == msg.what) {

				if (CBID_Loading != null) {
					LuaResult luaResult = new LuaResult(LuaResult.Status.OK, (String) msg.obj);
					LuaManager.getInstance().nativeAsyncRet(CBID_Loading, luaResult.getJSONString());
				}
			}
		}
	};

	public static MiguPayObserver getInstance() {
		if (instance == null)
			instance = new MiguPayObserver();
		return instance;
	}

	public MiguPayObserver() {
		mContext = VenusActivity.appActivity;
	}

	@Override
	public LuaResult execute(String action, JSONArray args, String callbackId) {
		LuaResult luaretuen = null;
		LuaResult.Status status = LuaResult.Status.OK;
		String message = "";
		Util.Trace("[miguPay]execute...action==" + action);

		try {
			if (action.equals(ACTION_MiguPay)) {

				String host = args.getString(0);
				String xml = args.getString(1);
				String showPayWay = args.getString(2);
				doMiguPay(host, xml, showPayWay);
			}
			
			else if (action.equals(ACTION_MYMiguPayCoin)) {
				// Gives a thread without a message queue one and runs it: Looper.loop blocks until
				// the looper quits, so the result is built only after that. The main thread, where
				// LuaManager runs this, has its own queue.
				boolean ownLooper = Looper.myLooper() == null;
				if (ownLooper)
					Looper.prepare();
				String token = args.getString(0);
				String passid = args.getString(1);
				String thirdUserId = args.getString(2);
				String type = args.getString(3);
				String url = args.getString(4);
				String CompanyID = args.getString(5);
				String ProductID = args.getString(6);
				doMyMiguPayCoin(token, passid, thirdUserId, type, url, CompanyID, ProductID, callbackId);
				if (ownLooper)
					Looper.loop();
			}

			else {
				// Returns early, so an unknown action never reaches the OK result built below.
				return new LuaResult(LuaResult.Status.INVALID_ACTION);
			}
			// Reached once either flow has been started; OK here does not mean the payment or the
			// coin page succeeded.
			luaretuen = new LuaResult(status, message);
		} catch (Exception e) {
			Util.Trace("[miguPay]Exception catch");
			e.printStackTrace();
			// Any exception, not only a JSON parsing one, is reported as JSON_EXCEPTION.
			luaretuen = new LuaResult(LuaResult.Status.JSON_EXCEPTION);
		}
		return luaretuen;
	}
	

	private void doMiguPay(String host, String xmlOrder, String isPhonePayNeeded) {
		Util.Trace("[doMiguPay] the yuezhu host is=" + host);
		Util.Trace("[doMiguPay] the yuezhu xmlOrder is=" + xmlOrder);
		// Only the exact string "1" sets the flag; null or any other value gives false.
		final boolean flag = "1".equals(isPhonePayNeeded) ? true : false;
		if (initData(xmlOrder)) {
			ConfirmPay pay = new ConfirmPay(VenusActivity.appActivity, host, askPayXml, flag);
			pay.goToPay(null);
		} else {
			Toast.makeText(VenusActivity.appActivity, "xml解析失败", Toast.LENGTH_SHORT).show();
		}
	}

	private boolean initData(String xmlOrder) {
		try {

			// parseXml turns the order into a map, getSignverify computes a signature from it with
			// the key, and replace puts that signature in place of every occurrence of requestSign
			// in the original order text.
			String xmlString = SignUtil.getSignverify((HashMap) SignUtil.parseXml(xmlOrder),
					"YOUR_SIGN_KEY");
			askPayXml = xmlOrder.replace(requestSign, xmlString);
			Util.Trace("the askPayXml is=" + askPayXml);
			return true;

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only when parsing or reading the XML fails; askPayXml keeps its earlier value,
		// and doMiguPay shows a toast instead of paying.
		return false;
	}

	@Override
	public boolean isSynch(String action) {
		// always asynchronous
		return false;
	}


	
	public void onNewIntent(String strContent) {
		Util.Trace("the migupay strContent is ==" + strContent);
		VenusActivity.getInstance().nativesendeventstring(24, strContent);
	}

	MyMiguErrorCallBack errorCallBack = new MyMiguErrorCallBack() {
		@Override
		public void handleErrorInfo(String errorInfo) {
			Util.Trace("my migupaycoin errorInfo is ==" + errorInfo);
			// Posting through m_Handler moves delivery of the error from the SDK's calling thread
			// to the handler's thread.
			m_Handler.sendMessage(Message.obtain(m_Handler, MIGU_PAYCOIN, errorInfo));
		}
	};

	private void doMyMiguPayCoin(String token, String passId, String thirdUserId, String type, String urlHost,
			String CompanyID, String ProductID, String CBID) {
		// Stored before the SDK starts, so an error callback from this request can find the id.
		CBID_Loading = CBID;
		int mType = 0;
		// A type that is not an integer becomes 0, e.g. "2" gives 2, while "abc" or null gives 0,
		// because parseInt throws and the exception is swallowed.
		try {
			mType = Integer.parseInt(type);
		} catch (Exception e) {
		}
		Util.Trace("doMyMiguPayCoin type is ==" + mType);
		InvokeMyMigu myMiguPay = new InvokeMyMigu(VenusActivity.appActivity, errorCallBack, token, passId, thirdUserId,
				mType, urlHost, CompanyID, ProductID);
		myMiguPay.goToMyMigu();
	}
}
