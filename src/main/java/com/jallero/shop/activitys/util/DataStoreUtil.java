package com.jallero.shop.activitys.util;

import android.text.TextUtils;

import com.jallero.core.StoreHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 扫描记录：以JSON数组字符串存于StoreHelper，最新的在前
 */
public class DataStoreUtil {

	public static void reserveSearchRecord(StoreHelper helper, String key, String record) throws JSONException {
		List<String> records = stringToList(helper.getString(key));
		records.remove(record);
		records.add(0, record);
		helper.setString(key, new JSONArray(records).toString());
	}

	public static List<String> stringToList(String data) throws JSONException {
		List<String> list = new ArrayList<String>();
		if (!TextUtils.isEmpty(data)) {
			JSONArray array = new JSONArray(data);
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		}
		return list;
	}
}
