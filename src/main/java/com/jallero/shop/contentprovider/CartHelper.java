/*
 * Opens the local_cart SQLite database at version 1 and builds its schema from the table registry
 * in CartContentProvider.
 */
package com.jallero.shop.contentprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class CartHelper extends SQLiteOpenHelper {
	private static final String CART_DBNAME = "local_cart";
	private static final int CART_CURVER = 1;
	public CartHelper(Context context) {
		super(context, CART_DBNAME, null, CART_CURVER);			
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs each registered table's CREATE TABLE statement, so a new Table subclass only needs
		// to be added to the registry to be created here.
		HashMap<String,Table> tables = CartContentProvider.getTables();
		for(String tabName: tables.keySet()){
			Table table = tables.get(tabName);
			db.execSQL(table.createTableSQL());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int newVer, int oldVer) {
		HashMap<String,Table> tables = CartContentProvider.getTables();
		for(String tabName: tables.keySet()){
			Table table = tables.get(tabName);
			// Runs the same statements as onCreate, on a version change.
			db.execSQL(table.createTableSQL());
		}
	}
	
	public void executeSQL(SQLiteDatabase db, String sql){
		db.execSQL(sql);
	}
}
