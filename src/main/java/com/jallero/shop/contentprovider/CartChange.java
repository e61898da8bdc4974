/*
 * Describes the cart_change table, reached at path cart_change with match code 4, which holds a
 * userId and a changeTime per row.
 */
package com.jallero.shop.contentprovider;

import android.net.Uri;

import java.util.HashMap;

public class CartChange extends Table {
	private final static String CART_CHANGE_URI = "content://com.jallero.cart/cart_change";
	private final static int CART_CHANGE_MATCH = 4;
	public final static String _NAME = "cart_change";

	public CartChange() {
		super(_NAME);
	}

	@Override
	public Uri getContentProviderUri() {
		return Uri.parse(CART_CHANGE_URI);
	}

	@Override
	public String createTableSQL() {
		// COL_TYPE_INTEGER serves here as the SQL column type as well, since its value is the SQL
		// word integer.
		return "CREATE TABLE " + _NAME + "("
		+ _ID + " integer primary key autoincrement,"
		+ "userId " + COL_TYPE_INTEGER + "," 
		+ "changeTime " + COL_TYPE_INTEGER
		+ ");";		
	}

	@Override
	public int getMatchedCode() {
		return CART_CHANGE_MATCH;
	}

	@Override
	public HashMap<String, String> getColumns() {
		// _id is left out, so getValuesByCursor with a null projection returns only userId and
		// changeTime.
		HashMap<String,String> colMap = new HashMap<String,String>();
		colMap.put("userId", Table.COL_TYPE_INTEGER);
		colMap.put("changeTime", Table.COL_TYPE_INTEGER);
		return colMap;
	}
}
