/*
 * Describes cart_promotion, match code 5, with rows holding a user's promotion id, description,
 * amount saved, validity flag and a limit sum.
 */
package com.jallero.shop.contentprovider;

import android.net.Uri;

import java.util.HashMap;

public class CartPromotion extends Table {
	private final static String CART_PROMOTION_URI = "";
	private final static int CART_PORMOTION_MATCH = 5;
	public final static String _NAME = "cart_promotion";
	
	public CartPromotion() {
		super(_NAME);
	}

	@Override
	public Uri getContentProviderUri() {
		return Uri.parse(CART_PROMOTION_URI);
	}

	@Override
	public String createTableSQL() {
		// saveMoney and limitSum are SQL real and listed as float below, so they are read with
		// getFloat; isValid is int and read as integer.
		return "CREATE TABLE " + _NAME + "("
		+ _ID + " integer primary key autoincrement,"
		+ "userId integer," 
		+ "promotionId integer," 
		+ "promotionDesc text," 
		+ "saveMoney real," 
		+ "isValid int," 
		+ "limitSum real"		
		+ ");";
	}

	@Override
	public int getMatchedCode() {
		return CART_PORMOTION_MATCH;
	}

	@Override
	public HashMap<String, String> getColumns() {
		// These are the columns getValuesByCursor reads when it gets no projection; _id is
		// omitted.
		HashMap<String,String> colMap = new HashMap<String,String>();
		colMap.put("userId", Table.COL_TYPE_INTEGER);
		colMap.put("promotionId", Table.COL_TYPE_INTEGER);
		colMap.put("promotionDesc", Table.COL_TYPE_STRING);
		colMap.put("saveMoney", Table.COL_TYPE_FLOAT);
		colMap.put("isValid", Table.COL_TYPE_INTEGER);
		colMap.put("limitSum", Table.COL_TYPE_FLOAT);
		return colMap;
	}

}
