package com.jallero.core;

import android.content.Context;
import android.content.Intent;

import com.jallero.conf.Log;
import com.jallero.util.SaveUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息处理：消息（{"title":..,"content":..}）存入当前用户的消息中心，标记有新消息，通知消息中心刷新
 */
public class PushMessageHandler implements PushSocket.HandlerPushMessage {
	private Context context;

	public PushMessageHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handlerMessage(String message) {
		try {
			JSONObject jo = new JSONObject(message);
			Entity entity = new Entity("t_message");
			entity.setFieldValue("userId", SaveUserInfo.getInstance().getUser(context).getUserId());
			entity.setFieldValue("mtitle", jo.optString("title"));
			entity.setFieldValue("mcontent", jo.optString("content"));
			entity.setFieldValue("createTime", System.currentTimeMillis());
			new DBHelper(context).insert(entity);
			new StoreHelper(context).setBoolean("isHasNewMessage", true);
			context.sendBroadcast(new Intent("com.jallero.shop.activitys.MessageCenterActivity.action"));
		} catch (JSONException e) {
			Log.i("======推送消息格式错误=" + message);
		}
	}
}
