/*
 * Plain stand-in for the WeChat open SDK. There is no WeChat client here: every request is
 * recorded in sent and answered later, on the main thread, as a client that can't serve it
 * (errCode ERR_COMM), by starting <package>.wxapi.WXPayEntryActivity (pay) or
 * <package>.wxapi.WXEntryActivity (the rest) where the app declares it, as WeChat does.
 * handleIntent turns that intent back into the answer. isWXAppInstalled asks the package manager.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAPIFactory {
	/** Every request handed to WeChat, in order. */
	public static final List<BaseReq> sent = new CopyOnWriteArrayList<BaseReq>();
	/** The app id of the last API made. */
	public static String appId = null;

	private static final String TYPE = "wxapi_resp_type";
	private static final String ERRCODE = "wxapi_resp_errcode";
	private static final String ERRSTR = "wxapi_resp_errstr";
	private static final String TRANSACTION = "wxapi_resp_transaction";

	public static IWXAPI createWXAPI(final Context context, String id, boolean checkSignature) {
		appId = id;
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return isWXAppInstalled();
			}

			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			public boolean sendReq(BaseReq req) {
				sent.add(req);
				String entry = req instanceof PayReq ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
				final Intent answer = new Intent().setClassName(context.getPackageName(), context.getPackageName() + entry)
						.putExtra(TYPE, req.getType()).putExtra(ERRCODE, BaseResp.ERR_COMM)
						.putExtra(ERRSTR, "no WeChat client").putExtra(TRANSACTION, req.transaction)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (context.getPackageManager().resolveActivity(answer, 0) != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							context.startActivity(answer);
						}
					});
				}
				return isWXAppInstalled();
			}

			public boolean handleIntent(final Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(TYPE)) {
					return false;
				}
				BaseResp resp = new BaseResp() {
					public int getType() {
						return intent.getIntExtra(TYPE, 0);
					}
				};
				resp.errCode = intent.getIntExtra(ERRCODE, 0);
				resp.errStr = intent.getStringExtra(ERRSTR);
				resp.transaction = intent.getStringExtra(TRANSACTION);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
