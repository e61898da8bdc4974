// Stands in for the WeChat SDK's IWXAPIEventHandler: what the app's WXPayEntryActivity gets WeChat's answer through.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onResp(BaseResp resp);
}
