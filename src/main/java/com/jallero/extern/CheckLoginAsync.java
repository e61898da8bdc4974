/*
 * Checks a user's login with the backend on a worker thread and sends the app back to the login
 * screen when the server rejects it. doInBackground serializes the first User into the "param"
 * field of a "checklogin" ServiceRequest and POSTs it through the shared HTTP client. On status
 * 200 it saves the returned userName, userId and token in StoreHelper. onPostExecute receives the
 * result string and, only for "Faild", clears those three stored values and opens LoginActivity.
 */
package com.jallero.extern;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.jallero.core.HttpClientHelper;
import com.jallero.core.HttpRequestInstance;
import com.jallero.core.ServiceRequest;
import com.jallero.core.StoreHelper;
import com.jallero.pages.LoginPage;
import com.jallero.shop.activitys.LoginActivity;
import com.jallero.trade.User;
import com.jallero.util.DeviceInfo;
import com.jallero.util.JsonUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckLoginAsync extends AsyncTask<User, Integer, String>{

	private Context context;
	
	public CheckLoginAsync(Context ctx){
		this.context = ctx;
	}	
	
	@Override
	protected void onPreExecute() {
		// 在后台线程中启动前，执行这段代码
	}

	@Override
	protected String doInBackground(User... params) {
		ServiceRequest srq = new ServiceRequest();
		srq.setScope("checklogin");
		//params-api
		srq.putParams("api", "YOUR_API_KEY");
		//params-ver
		srq.putParams("ver", "1.0");
		//params-req
		new DeviceInfo(context).getBaseStr();
		LoginPage.getUserid(context);
	 	srq.putParams("req", "YOUR_REQ_TOKEN");
		// Calling execute() with no User makes params[0] throw, and the Throwable catch turns that
		// into the "doInBackground" result.
		try {
			// params-param
			srq.putParams("param", JsonUtil.BeanToJSON(params[0]));
			HttpRequestInstance request = new HttpRequestInstance();
			request.setHttpRequestURL(srq.getScope());
			request.setHttpRequestMethod("POST");
			request.setHttpRequestParams(srq.getParam());
			request.setHttpResponse(HttpClientHelper.getHttpClient().execute(
					request.getHttpRequestInstance()));
			String res = request.getHttpResponseString();
			// Any non-200 status gives "Faild". A 200 body that lacks "data" or one of its keys
			// throws JSONException, so values already stored before the failing key stay written
			// and the task ends with "doInBackground".
			if (request.getHttpResponseStatusCode() == 200) {
				//返回结果集
				JSONObject jo;
				jo = new JSONObject(res).getJSONObject("data");
				StoreHelper store = new StoreHelper(context);
				store.setString("username", jo.getString("userName"));
				store.setInteger("userId", jo.getInt("userId"));
				store.setString("token",jo.getString("token"));
				return "OK";
			} else {
				return "Faild";
			}

		} catch (JSONException e) {

			e.printStackTrace();
		} catch (ClientProtocolException e) {

			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} catch (Throwable e) {

			e.printStackTrace();
		}
		// Reached only after a caught exception, and onPostExecute leaves the stored login data
		// untouched for this result.
		return "doInBackground";
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(String result) {
		Intent intent = new Intent();
		if(result.equals("Faild")){
			//清除用户登录信息
			StoreHelper store = new StoreHelper(context);
			store.remove("username");
			store.remove("userId");
			store.remove("token");
			intent.setClass(context, LoginActivity.class);
			// Needed because the context may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

}
