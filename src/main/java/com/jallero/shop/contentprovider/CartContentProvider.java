/*
 * Exposes the local cart tables to other components through one content authority. A static block
 * registers each Table subclass by name and maps its match code both into the UriMatcher and into
 * tableMatchDict. Each CRUD method then turns a URI into a table name in two lookups and runs the
 * call on a database opened through CartHelper. CartHelper also reads getTables to build the
 * schema, and getValuesByCursor turns a query cursor into row maps using each Table's column
 * types.
 */
package com.jallero.shop.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedList;

public class CartContentProvider extends ContentProvider {
	/**
	 * Every registered path sits under this authority, so a table URI must use it to match.
	 */
	public static String AUTHORITY = "com.jallero.cart";
	/**
	 * Reassigned by each CRUD call with a readable or writable database from dbHelper.
	 */
	SQLiteDatabase db = null;
	CartHelper dbHelper;
	private static UriMatcher uriMatcher;

	private static HashMap<String, Table> tables;
	/**
	 * Reverse index from match code to table name; if two tables shared a code, only the last name
	 * put would remain.
	 */
	private static HashMap<Integer, String> tableMatchDict;

	public static HashMap<String, Table> getTables() {
		return CartContentProvider.tables;
	}

	static {
		CartContentProvider.tables = new HashMap<String, Table>();
		CartContentProvider.tableMatchDict = new HashMap<Integer, String>();

		CartProducts cartProducts = new CartProducts();
		CartContentProvider.tables.put(cartProducts.getTableName(),
				cartProducts);

		CartStat cartStat = new CartStat();
		CartContentProvider.tables.put(cartStat.getTableName(), cartStat);

		CartChange cartChange = new CartChange();
		CartContentProvider.tables.put(cartChange.getTableName(), cartChange);
		
		CartPromotion cartPromotion = new CartPromotion();
		CartContentProvider.tables.put(cartPromotion.getTableName(), cartPromotion);

		CartContentProvider.uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		for (String tabName : CartContentProvider.tables.keySet()) {
			Table table = CartContentProvider.tables.get(tabName);
			CartContentProvider.uriMatcher.addURI(
					CartContentProvider.AUTHORITY, table.getTableName(),
					table.getMatchedCode());
			CartContentProvider.tableMatchDict.put(table.getMatchedCode(),
					table.getTableName());
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		int match = CartContentProvider.uriMatcher.match(uri);
		// An unmatched URI yields UriMatcher.NO_MATCH (-1), which no table uses, so it is rejected
		// here; insert, query and update repeat this check.
		if (!CartContentProvider.tableMatchDict.containsKey(match)) {
			throw new IllegalArgumentException("Unknown URI" + uri);
		}

		String tableName = CartContentProvider.tableMatchDict.get(match);
		db = dbHelper.getWritableDatabase();
		count = db.delete(tableName, selection, selectionArgs);
		// Observers of the URI are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri result = null;
		int match = CartContentProvider.uriMatcher.match(uri);
		if (!CartContentProvider.tableMatchDict.containsKey(match)) {
			throw new IllegalArgumentException("Unknown URI" + uri);
		}

		String tableName = CartContentProvider.tableMatchDict.get(match);
		db = dbHelper.getWritableDatabase();

		// SQLiteDatabase.insert returns -1 on failure, so in that case null is returned and no
		// notification is sent; otherwise the new id is appended to the table's own URI.
		long rowId = db.insert(tableName, Table._ID, values);
		if (rowId > 0) {
			Table table = CartContentProvider.tables.get(tableName);
			result = ContentUris.withAppendedId(table.getContentProviderUri(),
					rowId);
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return result;
	}

	@Override
	public boolean onCreate() {

		// Only the helper is created here; the database is opened by the first CRUD call.
		dbHelper = new CartHelper(getContext());

		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		int match = CartContentProvider.uriMatcher.match(uri);
		if (!CartContentProvider.tableMatchDict.containsKey(match)) {
			throw new IllegalArgumentException("Unknown URI" + uri);
		}
		String tableName = CartContentProvider.tableMatchDict.get(match);
		db = dbHelper.getReadableDatabase();
		// No grouping or having clause is used, and the cursor is returned open for the caller to
		// close, for example through getValuesByCursor.
		c = db.query(tableName, projection, selection, selectionArgs, null,
				null, sortOrder);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		int count = 0;
		int match = CartContentProvider.uriMatcher.match(uri);
		if (!CartContentProvider.tableMatchDict.containsKey(match)) {
			throw new IllegalArgumentException("Unknown URI" + uri);
		}

		String tableName = CartContentProvider.tableMatchDict.get(match);
		db = dbHelper.getWritableDatabase();
		count = db.update(tableName, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Reads each remaining row into a map from column name to a boxed value, choosing the Cursor
	 * getter by the column's type string in Table's vocabulary, then closes the cursor.
	 */
	public static LinkedList<HashMap<String, Object>> getValuesByCursor(
			Table table, String[] projection, Cursor cursor) {
		LinkedList<HashMap<String, Object>> tableValues = new LinkedList<HashMap<String, Object>>();
		HashMap<String, String> needles = new HashMap<String, String>();

		// A projection narrows the read to the listed columns; with null, every column from
		// getColumns is read, and those maps do not include _id.
		if (projection != null) {
			for (String col : projection) {
				needles.put(col, table.getColumns().get(col));
			}
		} else {
			needles = table.getColumns();
		}
		while (cursor.moveToNext()) {
			HashMap<String, Object> lineValue = new HashMap<String, Object>();
			for (String field : needles.keySet()) {
				// For CartStat with projection {userId, qty}, each row becomes {userId=Integer,
				// qty=Integer}. A column whose type matches none of the five strings is left out
				// of the row.
				if (needles.get(field).equals("integer")) {
					lineValue.put(field,
							cursor.getInt(cursor.getColumnIndex(field)));
					continue;
				}
				if (needles.get(field).equals("float")) {
					lineValue.put(field,
							cursor.getFloat(cursor.getColumnIndex(field)));
					continue;
				}
				if (needles.get(field).equals("string")) {
					lineValue.put(field,
							cursor.getString(cursor.getColumnIndex(field)));
					continue;
				}

				if (needles.get(field).equals("long")) {
					lineValue.put(field,
							cursor.getLong(cursor.getColumnIndex(field)));
					continue;
				}

				if (needles.get(field).equals("double")) {
					lineValue.put(field,
							cursor.getDouble(cursor.getColumnIndex(field)));
				}
			}
			tableValues.add(lineValue);
		}
		// The cursor is closed after the last row, so the caller cannot reuse it.
		cursor.close();
		return tableValues;
	}
}
