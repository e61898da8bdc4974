package com.jallero.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jallero.shop.application.ShopApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "jallero.db";
	private static final int DB_VERSION = 1;
	private static final String DEVICE_SESSION = "device_session";
	private static final String[] TABLES = {
			"t_cart (_id INTEGER PRIMARY KEY AUTOINCREMENT, sessionId TEXT, productId INTEGER, productType INTEGER,"
					+ " productName TEXT, productImg TEXT, amount INTEGER, points INTEGER, marketPrice REAL, salePrice REAL,"
					+ " purchasePrice REAL, skuCode TEXT, specLabel TEXT, promotionId INTEGER, promotionTips TEXT,"
					+ " createTime INTEGER, modifiedTime INTEGER, isValid INTEGER)",
			"t_favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER, productId INTEGER, productName TEXT,"
					+ " productImg TEXT, marketPrice REAL, salePrice REAL, mark TEXT, createTime INTEGER)",
			"t_browse (_id INTEGER PRIMARY KEY AUTOINCREMENT, sessionId TEXT, productId INTEGER, productName TEXT,"
					+ " productImg TEXT, views INTEGER, createTime INTEGER, lastModified INTEGER)",
			"t_search (_id INTEGER PRIMARY KEY AUTOINCREMENT, sessionId TEXT, searchKey TEXT, createTime INTEGER)",
			"t_shake (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER, showType TEXT, showId INTEGER,"
					+ " showText TEXT, showImg TEXT, showAmount REAL, applyId TEXT, deal INTEGER, createTime INTEGER)",
			"t_checksum (_id INTEGER PRIMARY KEY AUTOINCREMENT, transReq TEXT, checkSum TEXT, tag TEXT,"
					+ " createTime INTEGER, lastModifiedTime INTEGER)",
			"t_message (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER, mtitle TEXT, mcontent TEXT,"
					+ " createTime INTEGER)" };

	private Context context;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String table : TABLES) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + table);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	public static SQLiteDatabase openDB() {
		return new DBHelper(ShopApplication.getApplicationInstance()).getWritableDatabase();
	}

	public static void closeDB(SQLiteDatabase db) {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	public String getDeviceSession() {
		return getDeviceSession(context);
	}

	public static synchronized String getDeviceSession(Context ctx) {
		StoreHelper store = new StoreHelper(ctx);
		String session = store.getString(DEVICE_SESSION);
		if (TextUtils.isEmpty(session)) {
			session = ToolsHelper.md5(UUID.randomUUID().toString());
			store.setString(DEVICE_SESSION, session);
		}
		return session;
	}

	public synchronized String getLastModifiedByScope(String scope) {
		Entity[] rows = query("SELECT lastModifiedTime FROM t_checksum WHERE transReq = ?", new String[] { scope });
		if (rows.length == 0 || rows[0].getFieldValue("lastModifiedTime") == null) {
			return "0";
		}
		return (String) rows[0].getFieldValue("lastModifiedTime");
	}

	public synchronized void insert(Entity entity) {
		try {
			insert(entity, getWritableDatabase());
		} finally {
			close();
		}
	}

	public static void insert(Entity entity, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		for (Map.Entry<String, Object> field : entity.getFields().entrySet()) {
			Object value = field.getValue();
			if (value == null) {
				values.putNull(field.getKey());
			} else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
				values.put(field.getKey(), ((Number) value).intValue());
			} else if (value instanceof Long) {
				values.put(field.getKey(), (Long) value);
			} else if (value instanceof Float || value instanceof Double) {
				values.put(field.getKey(), ((Number) value).doubleValue());
			} else if (value instanceof Boolean) {
				values.put(field.getKey(), (Boolean) value ? 1 : 0);
			} else {
				values.put(field.getKey(), value.toString());
			}
		}
		db.insert(entity.getTableName(), null, values);
	}

	public synchronized Entity fetch(Entity entity) {
		List<String> args = new ArrayList<String>();
		String where = whereOf(entity, args);
		try {
			Cursor cursor = getWritableDatabase().rawQuery(
					"SELECT * FROM " + entity.getTableName() + (where.length() > 0 ? " WHERE " + where : "") + " LIMIT 1",
					args.toArray(new String[args.size()]));
			try {
				if (!cursor.moveToFirst()) {
					return null;
				}
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					entity.setFieldValue(cursor.getColumnName(i), cursor.getString(i));
				}
				return entity;
			} finally {
				cursor.close();
			}
		} finally {
			close();
		}
	}

	public synchronized void delete(Entity entity) {
		List<String> args = new ArrayList<String>();
		String where = whereOf(entity, args);
		try {
			getWritableDatabase().delete(entity.getTableName(), where.length() > 0 ? where : null,
					args.toArray(new String[args.size()]));
		} finally {
			close();
		}
	}

	public synchronized void execute(String sql) {
		try {
			getWritableDatabase().execSQL(sql);
		} finally {
			close();
		}
	}

	public synchronized void execute(String sql, String[] args) {
		try {
			getWritableDatabase().execSQL(sql, args == null ? new Object[0] : args);
		} finally {
			close();
		}
	}

	public synchronized Entity[] query(String sql, String[] args) {
		try {
			return query(sql, args, getWritableDatabase());
		} finally {
			close();
		}
	}

	public static Entity[] query(String sql, String[] args, SQLiteDatabase db) {
		Cursor cursor = db.rawQuery(sql, args);
		try {
			Entity[] rows = new Entity[cursor.getCount()];
			for (int r = 0; cursor.moveToNext(); r++) {
				rows[r] = new Entity(null);
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					rows[r].setFieldValue(cursor.getColumnName(i), cursor.getString(i));
				}
			}
			return rows;
		} finally {
			cursor.close();
		}
	}

	private static String whereOf(Entity entity, List<String> args) {
		StringBuilder where = new StringBuilder();
		for (Map.Entry<String, Object> field : entity.getFields().entrySet()) {
			if (where.length() > 0) {
				where.append(" AND ");
			}
			if (field.getValue() == null) {
				where.append(field.getKey()).append(" IS NULL");
			} else {
				where.append(field.getKey()).append(" = ?");
				args.add(field.getValue() instanceof Boolean ? ((Boolean) field.getValue() ? "1" : "0")
						: field.getValue().toString());
			}
		}
		return where.toString();
	}
}
