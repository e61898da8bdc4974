/*
 * Describes cart_stat, at path cart_stat with match code 2, whose rows hold a userId with item
 * quantity, total and saved price, and points needed and earned.
 */
package com.jallero.shop.contentprovider;

import android.net.Uri;

import java.util.HashMap;

public class CartStat extends Table{
	private final static String CART_STAT_URI = "content://com.jallero.cart/cart_stat";
	private final static int CART_STAT_MATCH = 2;
	public final static String _NAME = "cart_stat";
	public CartStat() {
		super(_NAME);
	}

	@Override
	public Uri getContentProviderUri() {
		return Uri.parse(CART_STAT_URI);
	}

	@Override
	public String createTableSQL() {
		// The price totals are real in SQL and float in getColumns, so a stored 12.5 comes back
		// through getFloat as 12.5f.
		return "CREATE TABLE " + _NAME + "("
			+ _ID + " integer primary key autoincrement," 
			+ "userId integer," 
			+ "qty integer," 
			+ "totalPrice real," 
			+ "savePrice real," 
			+ "needPoints int,"
			+ "getPoints int" 
			+ ");";
	}

	@Override
	public int getMatchedCode() {
		return CART_STAT_MATCH;
	}
	
	@Override
	public HashMap<String,String> getColumns(){
		// The key set must match the CREATE columns by name; _id is left out.
		HashMap<String,String> colMap = new HashMap<String,String>();
		colMap.put("userId", Table.COL_TYPE_INTEGER);
		colMap.put("qty", Table.COL_TYPE_INTEGER);
		colMap.put("totalPrice", Table.COL_TYPE_FLOAT);
		colMap.put("savePrice", Table.COL_TYPE_FLOAT);
		colMap.put("needPoints", Table.COL_TYPE_INTEGER);
		colMap.put("getPoints", Table.COL_TYPE_INTEGER);
		return colMap;
	}	
}
