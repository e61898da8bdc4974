/*
 * Records which products were viewed, per device session, in the local t_browse table, and can
 * clear that history or read it back as lightweight Product objects. Each method opens its own
 * DBHelper from the stored Context and filters rows by DB.getDeviceSession(), so history is kept
 * per session rather than per logged-in user. Recording a view either inserts a new row or raises
 * the row's view count and timestamp.
 */
package com.jallero.trade;

import android.content.Context;

import com.jallero.core.DBHelper;
import com.jallero.core.Entity;

/**
 * 用户浏览商品后自动将商品数据保存，以供用户快速查看历史浏览
 * 
 */
public class BrowserHistory {
	
	private Context context;
	
	public BrowserHistory(Context context){
		this.context = context;
	}
	
	public void addBrowerHistory(Product product){
		DBHelper DB = new DBHelper(context);
		Entity browser = new Entity("t_browse");
		browser.setFieldValue("sessionId", DB.getDeviceSession());
		browser.setFieldValue("productId", product.getProductId());
		try {
			// The entity holds only sessionId and productId at this point, so the fetch looks for
			// an existing row for this product in this session; null means a first view.
			final Entity ipfetch = DB.fetch(browser);
			if(ipfetch == null){
				browser.setFieldValue("productName", product.getProductName());
				if(product.getDisplayAlbum()!=null && product.getDisplayAlbum().length>0)
				browser.setFieldValue("productImg", product.getDisplayAlbum()[0]);
				browser.setFieldValue("views", 1);
				browser.setFieldValue("createTime", Long.toString(System.currentTimeMillis()));
				browser.setFieldValue("lastModified", Long.toString(System.currentTimeMillis()));
				DB.insert(browser);
			}else{
				// On a repeat view, views goes up by one (for example 3 becomes 4) and
				// lastModified is reset, while the name and image stored on the first view are
				// kept.
				DB.execute("UPDATE t_browse SET lastModified = ?,views=views+1 WHERE productId = ? AND sessionId = ? ", new String[]{Long.toString(System.currentTimeMillis()), Integer.toString(product.getProductId()),DB.getDeviceSession()});
			}
			
		} catch (Exception e) {
			// Database errors are printed and swallowed, so the caller gets no sign that the view
			// was not recorded.
			e.printStackTrace();
		}
	}
	
	//清空浏览历史 
	public void clearBrowserHistory(){
		DBHelper DB = new DBHelper(context);
		String sql = "DELETE FROM t_browse WHERE sessionId = ?";
		String[] paramValues = new String[]{ DB.getDeviceSession()};
		DB.execute(sql, paramValues);
	}
	//获取商品数组
	public Product[] getBrowserProducts(){
		DBHelper DB = new DBHelper(context);
		String sql = "SELECT * FROM t_browse WHERE sessionId = ?";
		String[] paramValues = new String[]{ DB.getDeviceSession()};
		final Entity[] browsers = DB.query(sql, paramValues);
		Product[] browsers_product = null;
		// A null query result gives back null, not an empty array, so callers must check for null.
		if(browsers == null){
			browsers_product = null;
		}else{
			browsers_product = new Product[browsers.length];
			for (int i = 0; i < browsers.length; i++) {
				browsers_product[i] = new Product();
				// Stored values come back as strings and are parsed; only the id, the name and a
				// one-element album holding the saved image are filled in.
				browsers_product[i].setProductId(Integer.parseInt((String) browsers[i].getFieldValue("productId")));
				browsers_product[i].setProductName((String) browsers[i].getFieldValue("productName"));
				browsers_product[i].setDisplayAlbum(new String[]{ (String) browsers[i].getFieldValue("productImg")});
			}
		}
		
		
		return browsers_product;
	}
	

}
