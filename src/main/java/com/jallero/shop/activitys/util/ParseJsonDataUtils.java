package com.jallero.shop.activitys.util;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonDataUtils {

	public static int parseInt(JSONObject json, String key) throws JSONException {
		return json.getInt(key);
	}

	public static String parseString(JSONObject json, String key) throws JSONException {
		return json.getString(key);
	}
}
