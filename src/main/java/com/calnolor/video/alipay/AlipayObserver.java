/*
 * Serves payment requests from the Lua side. execute dispatches on the action name: it can
 * remember a callback id, start an SDK payment, or open a monthly-payment URI in another app. For
 * an SDK payment, alipayByJar builds a quoted key=value order string, signs it and calls
 * PayTask.pay on a new thread. The result string then goes through m_Handler, which forwards it to
 * the Lua callback stored by setListen. Results reach Lua only if setListen was called before the
 * payment finishes, because the handler drops them while CBID_Loading is null.
 */
package com.calnolor.video.alipay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.calnolor.video.MyApplication;
import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;
import com.calnolor.video.luatojava.LuaManager;
import com.calnolor.video.luatojava.base.LuaContent;
import com.calnolor.video.luatojava.base.LuaResult;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;

public class AlipayObserver extends LuaContent 
{
	private static final String TAG = "AlipayObserver";
	/**
	 * Lazily created shared instance returned by getInstance.
	 */
	private static AlipayObserver instance=null;
	public Context mContext=null;
	private static final String ACTION_Loading = "setListen";
	private static final String ACTION_Alipay = "alipayNew";
	private static final String ACTION_AlipayByMonth = "alipayByMonth";
	/**
	 * Callback id from the latest setListen call. Each later call replaces it, and every SDK
	 * payment result that arrives afterwards is sent to it.
	 */
	private String CBID_Loading = null;		//回调参数
	
	public AlipayObserver()
	{
		// Captures whatever activity VenusActivity.appActivity holds at construction time; the
		// field is not refreshed later.
		this.mContext = VenusActivity.appActivity;
	}
	public static AlipayObserver getInstance()
	{
		if(instance == null)
		{
			instance = new AlipayObserver();
		}
        
		
		return instance;
	}
	@Override
	public LuaResult execute(String action, JSONArray args, String callbackId) 
	{
		LuaResult.Status status = LuaResult.Status.OK;
		String result = "";
		
		Util.Trace("AlipayObserveraction =" + action);
		try 
		{
			// An action that matches none of the three names falls through and still returns OK
			// with an empty result.
			if (action.equals(ACTION_Loading)) {
				CBID_Loading = callbackId;
			}
			else if(action.equals(ACTION_Alipay))
			{
				// alipayNew needs eight string arguments in this order: partner, out_trade_no,
				// subject, body, total_fee, seller_id, notify_url, wait_time. If fewer are given,
				// JSONException is thrown before any payment starts.
				alipayByJar(args.getString(0),args.getString(1),args.getString(2),args.getString(3),args.getString(4),
						args.getString(5),args.getString(6),args.getString(7));
			}
			else if(action.equals(ACTION_AlipayByMonth))
			{
				alipayByMonth(args.getString(0));
			}
			
			// Returns once the payment thread has been started; the payment outcome arrives later
			// through m_Handler, not in this result.
			return new LuaResult(status, result);
		}
		catch(JSONException e) 
		{
			return new LuaResult(LuaResult.Status.JSON_EXCEPTION);
		}
	}
	
	@Override
	public boolean isSynch(String action) 
	{
		// Every action is reported to the Lua bridge as not synchronous.
		return false;
	}
	
	public static final int RQF_PAY = 1;
	public static final int RQF_LOGIN = 2;
	
	/**
	 * Receives messages posted by the payment thread. Because it uses the no-argument constructor,
	 * it handles them on the thread that constructed this object. Message types other than RQF_PAY
	 * are ignored.
	 */
	public Handler m_Handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			    case RQF_PAY:
			    {
						// 把支付结果回传给注册的回调
						if (CBID_Loading!=null) {
							// The raw string returned by PayTask.pay is wrapped in an OK LuaResult
							// and serialized to JSON before delivery.
							LuaManager.getInstance().nativeAsyncRet(CBID_Loading, new LuaResult(LuaResult.Status.OK,(String) msg.obj).getJSONString());
						}
			    }
                return;
			}
		}
	};
	//通过jar包支付宝支付
	public void alipayByJar(final String partner,final String out_trade_no,String subject,String body,String total_fee,
			final String seller_id,String notify_url,String wait_time)
	{
		Util.Trace("alipayByJar===partner==="+partner);
		
		try {
			
			String info = getNewOrderInfo(partner,out_trade_no,subject,body,total_fee,seller_id,notify_url,wait_time);
			Util.Trace("info =111== " + info);
			
			String privateKey = "YOUR_RSA_PRIVATE_KEY";
			String sign = Rsa.sign(info, privateKey);//支付宝
			Util.Trace("sign = "+sign);
			
			// The signature is URL-encoded before being quoted into the order string, so its
			// characters cannot clash with the key="value"& syntax.
			sign = URLEncoder.encode(sign);	
			
			// Final form is info, then &sign="...", then &sign_type="RSA". The signature covers
			// only info, not the fields appended after it.
			final String orderInfo= info + "&sign=\"" + sign + "\"&"+ getSignType();
			
			Util.Trace("start pay");
			Util.Trace("info = "+orderInfo);

			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(VenusActivity.appActivity);
					// 调用支付接口
					String result = alipay.pay(orderInfo, false);//true,调用后显示等待框; false,不显示等待框
					
					Util.Trace("result222 = " + result);

					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					m_Handler.sendMessage(msg);

				}
			};

			// 必须异步调用
			Thread payThread = new Thread(payRunnable);
			// Exceptions thrown while building or signing the order are only logged; in that case
			// no result is ever sent to the Lua callback.
			payThread.start();
			
		} catch (Exception ex) {
			ex.printStackTrace();
			Util.Trace("Exception = "+ex.getMessage());
		}
	}
	//按月支付宝支付
	public void alipayByMonth(String orderInfoStr)
	{
		Util.Trace("alipayByMonth===orderInfo==="+orderInfoStr);
		
		// When the client is installed, the whole argument is parsed as a URI and opened with
		// ACTION_VIEW; this method reports nothing back to Lua itself.
		if(checkAlipayExist())
		{
			Util.Trace("alipayByMonth alipay exist");
			
			Uri uri = Uri.parse(orderInfoStr);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			VenusActivity.appActivity.startActivity(it);
		}
		else
		{
			Util.Trace("alipayByMonth alipay none");
			//弹提示 ，支付宝不存在
			Toast.makeText(MyApplication.getInstance(), "请先安装支付宝客户端", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private String getNewOrderInfo(String partner,String out_trade_no,String subject,String body,
			String total_fee,String seller_id,String notify_url,String wait_time) {
		// Example: total_fee "一口价:9.90" with an empty wait_time gives
		// ...&total_fee="9.90"...&it_b_pay="15m". Every value is wrapped in double quotes and
		// joined with &, and all values except return_url are appended exactly as given.
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append(partner);
		sb.append("\"&out_trade_no=\"");
		sb.append(out_trade_no);//商户网站唯一订单号
		sb.append("\"&subject=\"");
		sb.append(subject);//商品名称
		sb.append("\"&body=\"");
		sb.append(body);//商品详情
		sb.append("\"&total_fee=\"");
		sb.append(total_fee.replace("一口价:", ""));//商品金额
		sb.append("\"&notify_url=\"");
		sb.append(notify_url);
		sb.append("\"&service=\"mobile.securitypay.pay");
		//服务接口名称， 固定值
		sb.append("\"&_input_charset=\"UTF-8");
		//参数编码， 固定值
		sb.append("\"&return_url=\"");
		//角色支付成功页面的页面路径
		sb.append(URLEncoder.encode("http://m.alipay.com"));
		sb.append("\"&payment_type=\"1");
		//支付类型， 固定值
		sb.append("\"&seller_id=\"");
		sb.append(seller_id);
		sb.append("\"&it_b_pay=\"");
		if(wait_time==null || wait_time.isEmpty())
			sb.append("15m");
		else
			sb.append(wait_time);//设置未付款交易的超时时间
		sb.append("\"");

		return new String(sb);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}
    /**
	 * 检查是否安装支付宝
	 */
	private boolean checkAlipayExist()
	{
		String uri = "com.eg.android.AlipayGphone";
		PackageManager localPackageManager = null; 
		localPackageManager = VenusActivity.getInstance().appActivity.getPackageManager();
		
		try{ 
			
			// getApplicationInfo throws NameNotFoundException only when the package is unknown,
			// and that is the one case reported as not installed. GET_UNINSTALLED_PACKAGES also
			// matches packages that were uninstalled but kept their data.
			localPackageManager.getApplicationInfo(uri, PackageManager.GET_UNINSTALLED_PACKAGES); 
			
		}	catch (PackageManager.NameNotFoundException localNameNotFoundException)
		{ 
			return false; 
		}
		return true;
	}
}
