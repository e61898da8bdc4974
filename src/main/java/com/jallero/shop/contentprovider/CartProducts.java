/*
 * Describes cart_products, the per-item cart table at path cart_products with match code 1. Each
 * row holds the product's identity, display text, quantity, prices, discount and gift flags,
 * points, and the promotion it falls under.
 */
package com.jallero.shop.contentprovider;

import android.net.Uri;

import java.util.HashMap;

public class CartProducts extends Table {
	private final static String CART_PRODUCTS_URI = "content://com.jallero.cart/cart_products";
	private final static int CART_PRODUCTS_MATCH = 1;
	public final static String _NAME = "cart_products";

	public CartProducts() {
		super(_NAME);
	}

	@Override
	public Uri getContentProviderUri() {
		return Uri.parse(CART_PRODUCTS_URI);
	}

	@Override
	public String createTableSQL() {
		// The SQL types here (int, real, text) pair with the getColumns types integer, float and
		// string, which decide the cursor getter; for example, marketPrice is stored as real and
		// read with getFloat.
		return "CREATE TABLE " + _NAME + "("
			+ Table._ID + " integer primary key autoincrement," 
			+ "userId integer," 
			+ "productId integer," 
			+ "parentId integer,"
			+ "productName text,"
			+ "productImg text,"
			+ "productSpec text," 
			+ "productSku text," 
			+ "quantity int," 
			+ "marketPrice real," 
			+ "saleprice real," 
			+ "purchasePrice real," 
			+ "isDiscount int,"
			+ "isGift int,"
			+ "getPoints int,"
			+ "needPoints int,"
			+ "promotionId int,"
			+ "promotionTip text"
			+ ");";
	}

	@Override
	public int getMatchedCode() {
		return CART_PRODUCTS_MATCH;
	}

	@Override
	public HashMap<String, String> getColumns() {
		// Lists each column of the CREATE statement except _id, spelled the same way, including
		// the lowercase saleprice, because getValuesByCursor looks columns up by these names.
		HashMap<String,String> colMap = new HashMap<String,String>();
		colMap.put("userId", Table.COL_TYPE_INTEGER);
		colMap.put("productId", Table.COL_TYPE_INTEGER);
		colMap.put("parentId", Table.COL_TYPE_INTEGER);
		colMap.put("productName", Table.COL_TYPE_STRING);
		colMap.put("productImg", Table.COL_TYPE_STRING);
		colMap.put("productSpec", Table.COL_TYPE_STRING);
		colMap.put("productSku", Table.COL_TYPE_STRING);
		colMap.put("quantity", Table.COL_TYPE_INTEGER);
		colMap.put("marketPrice", Table.COL_TYPE_FLOAT);
		colMap.put("saleprice", Table.COL_TYPE_FLOAT);
		colMap.put("purchasePrice", Table.COL_TYPE_FLOAT);
		colMap.put("isDiscount", Table.COL_TYPE_INTEGER);
		colMap.put("isGift", Table.COL_TYPE_INTEGER);
		colMap.put("getPoints", Table.COL_TYPE_INTEGER);
		colMap.put("needPoints", Table.COL_TYPE_INTEGER);
		colMap.put("promotionId", Table.COL_TYPE_INTEGER);
		colMap.put("promotionTip", Table.COL_TYPE_STRING);
		return colMap;
	}
}
