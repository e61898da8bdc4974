package com.jallero.core;

import android.content.Context;
import android.content.SharedPreferences;

public class StoreHelper {
	private static final String DEFAULT_STORE = "jallero_store";
	private SharedPreferences preferences;

	public StoreHelper(Context ctx) {
		this(ctx, DEFAULT_STORE, Context.MODE_PRIVATE);
	}

	public StoreHelper(Context ctx, String name, int mode) {
		preferences = ctx.getSharedPreferences(name, mode);
	}

	public Object getValueByKey(String key) {
		return preferences.getAll().get(key);
	}

	public String getString(String key) {
		Object value = getValueByKey(key);
		return value == null ? null : value.toString();
	}

	public int getInteger(String key) {
		return getNumber(key).intValue();
	}

	public long getLong(String key) {
		return getNumber(key).longValue();
	}

	public float getFloat(String key) {
		return getNumber(key).floatValue();
	}

	public boolean getBoolean(String key) {
		Object value = getValueByKey(key);
		return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
	}

	private Number getNumber(String key) {
		Object value = getValueByKey(key);
		if (value instanceof Number) {
			return (Number) value;
		}
		try {
			return value == null ? 0 : Double.valueOf(value.toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public void setInteger(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public void setLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	public void setFloat(String key, float value) {
		preferences.edit().putFloat(key, value).commit();
	}

	public void setBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public void remove(String key) {
		preferences.edit().remove(key).commit();
	}
}
