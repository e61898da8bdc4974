/*
 * Downloads the user's favorites and rebuilds the local t_favorites table from them. The
 * constructor sends the user id, name and token. On a 200 reply callBack deletes all rows, then
 * inserts one row per entry of data.favorites. A failure while parsing or inserting sets status to
 * 2 and keeps whatever rows were inserted before it.
 */
package com.jallero.trade.backendReq;

import android.content.Context;

import com.jallero.core.BackendReq;
import com.jallero.core.DBHelper;
import com.jallero.core.Entity;
import com.jallero.pages.LoginPage;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncFavoritesBackend extends BackendReq {
	public static final String TRADETYPE = "userFavorite";
	private static final long serialVersionUID = 1L;

	public SyncFavoritesBackend(Context ctx) {
		super(ctx, TRADETYPE);
		setScope("getUserFavorite");
		String params = "{\"userId\":" + LoginPage.getUserid(ctx) + ",\"userName\":\""
		+LoginPage.getUsername(ctx)+"\",\"token\":\""
		+LoginPage.getUserToken(ctx)+"\"}";
		putParams("param", params);
	}

	@Override
	protected void callBack(int RespCode, String RespJSON) {
		DBHelper db = new DBHelper(context);

		if (RespCode == 200) {
			try {
				db.execute("DELETE FROM t_favorites");
				JSONObject jo = new JSONObject(RespJSON).getJSONObject("data");
				JSONArray ja = jo.getJSONArray("favorites");
				int faves = ja.length();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				for (int i = 0; i < faves; i++) {
					JSONObject favo = ja.getJSONObject(i);
					Entity ie = new Entity("t_favorites");
					// The user id is taken from the data object, not from each favorite.
					ie.setFieldValue("userId", jo.getInt("userId"));
					ie.setFieldValue("productId", favo.getInt("productId"));
					ie.setFieldValue("productName", favo.getString("productName"));
					ie.setFieldValue("productImg", favo.getString("productImg"));
					ie.setFieldValue("marketPrice", favo.getString("marketPrice"));
					ie.setFieldValue("salePrice", favo.getString("salePrice"));
					// The text is read with the pattern yyyy-MM-dd HH:mm:ss in the device's
					// default time zone and stored as epoch milliseconds in string form. An
					// unparsable value throws ParseException, which the Exception handler below
					// catches.
					ie.setFieldValue("createTime", Long.toString(format.parse(favo.getString("createTime")).getTime()));
					db.insert(ie);
				}
			} catch (JSONException e) {
				status = 2;
			} catch (Exception e) {
				status = 2;
			}
		}
	}

}
