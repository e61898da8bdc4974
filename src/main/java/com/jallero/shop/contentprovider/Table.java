/*
 * Base contract for each cart table: a name, a content URI, a UriMatcher code, its CREATE
 * statement and a column-to-type map. CartContentProvider and CartHelper drive every table through
 * the getter and these four methods.
 */
package com.jallero.shop.contentprovider;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

public abstract class Table implements BaseColumns {
	private String tableName;
	
	/**
	 * getValuesByCursor compares against these strings to choose a Cursor getter; they are not SQL
	 * types.
	 */
	public static final String COL_TYPE_INTEGER = "integer";
	public static final String COL_TYPE_FLOAT = "float";
	public static final String COL_TYPE_LONG = "long";
	public static final String COL_TYPE_DOUBLE = "double";
	public static final String COL_TYPE_STRING = "string";
	
	/**
	 * The name is both the registry key and the URI path, so it must be unique among tables.
	 */
	public Table(String tableName){
		this.tableName = tableName;
	}
	
	public String getTableName(){
		return this.tableName;
	}
	public abstract Uri getContentProviderUri();
	public abstract int getMatchedCode();
	public abstract String createTableSQL();
	public abstract HashMap<String,String> getColumns();
}
