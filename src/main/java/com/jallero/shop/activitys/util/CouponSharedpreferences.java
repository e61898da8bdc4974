/*
 * Stores a single int under the key state in a private SharedPreferences file whose name the
 * caller supplies.
 */
package com.jallero.shop.activitys.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CouponSharedpreferences {

		private SharedPreferences mSharedPreferences = null;
		
		public CouponSharedpreferences(Context context,String keyname){
			mSharedPreferences = context.getSharedPreferences(keyname, Context.MODE_PRIVATE);
		}
		
		/**
		 * 存盘
		 */
		public void saveState(int value){
			SharedPreferences.Editor mEditor = mSharedPreferences.edit();
			mEditor.putInt("state", value);
			// commit writes synchronously and returns only after the write finishes.
			mEditor.commit();
		}
		
		/**
		 * 取值
		 */
		public int getState() {
			// Returns 0 until a value has been saved.
			return mSharedPreferences.getInt("state", 0);
		}
}
