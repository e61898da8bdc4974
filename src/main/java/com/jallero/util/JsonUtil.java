package com.jallero.util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	public static String MapToJSON(Map<String, Object> map) throws JSONException {
		JSONObject json = new JSONObject();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			Object value = entry.getValue();
			json.put(entry.getKey(), value instanceof CharSequence ? value.toString() : JSONObject.wrap(value));
		}
		return json.toString();
	}

	public static String BeanToJSON(Object bean) {
		return beanToJSONObject(bean).toString();
	}

	public static String BeanArrayToJSON(Object[] beans) {
		JSONArray array = new JSONArray();
		if (beans != null) {
			for (Object bean : beans) {
				array.put(bean == null ? JSONObject.NULL : beanToJSONObject(bean));
			}
		}
		return array.toString();
	}

	public static Map<String, Object> JSONObjectToMap(JSONObject json) {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, json.opt(key));
		}
		return map;
	}

	private static JSONObject beanToJSONObject(Object bean) {
		JSONObject json = new JSONObject();
		for (Method method : bean.getClass().getMethods()) {
			String name = method.getName();
			int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
			if (prefix == 0 || name.length() == prefix || !Character.isUpperCase(name.charAt(prefix))
					|| method.getParameterTypes().length != 0
					|| Modifier.isStatic(method.getModifiers()) || method.getDeclaringClass() == Object.class) {
				continue;
			}
			String key = Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1);
			try {
				json.put(key, JSONObject.wrap(method.invoke(bean)));
			} catch (Exception e) {
				continue;
			}
		}
		return json;
	}
}
