// Stands in for the WeChat SDK's WXAPIFactory: no WeChat client here, so a payment request is recorded and answered
// by starting the app's <package>.wxapi.WXPayEntryActivity with a cancelled payment (-2), unless a test set the next answer.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.concurrent.atomic.AtomicReference;

public class WXAPIFactory {

	public static final int CANCELLED = -2;
	private static final String ERR_CODE = "errCode";

	private static volatile String lastAppId;
	private static volatile PayReq lastRequest;
	private static final AtomicReference<Integer> nextErrCode = new AtomicReference<Integer>();

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String id) {
				lastAppId = id;
				return true;
			}

			@Override
			public boolean sendReq(PayReq req) {
				lastRequest = req;
				Integer errCode = nextErrCode.getAndSet(null);
				Intent answer = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity")
						.putExtra(ERR_CODE, errCode != null ? errCode : CANCELLED).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(answer);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE)) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(ERR_CODE, CANCELLED);
				handler.onResp(resp);
				return true;
			}
		};
	}

	/** Sets WeChat's answer to the next payment request (0 paid, -1 error, -2 cancelled); for a test's own call only. */
	public static void setNextResult(int errCode) {
		nextErrCode.set(errCode);
	}

	public static String getLastAppId() {
		return lastAppId;
	}

	public static PayReq getLastRequest() {
		return lastRequest;
	}
}
