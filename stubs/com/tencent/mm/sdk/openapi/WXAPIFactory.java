// Stands in for the WeChat SDK's WXAPIFactory: no WeChat client here, so registrations and requests are only recorded and nothing gets paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	private static volatile String lastAppId;
	private static volatile PayReq lastRequest;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String id) {
				lastAppId = id;
				return true;
			}

			@Override
			public boolean sendReq(PayReq req) {
				lastRequest = req;
				return false;
			}
		};
	}

	public static String getLastAppId() {
		return lastAppId;
	}

	public static PayReq getLastRequest() {
		return lastRequest;
	}
}
