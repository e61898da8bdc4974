/*
 * Stores favourite products per logged-in user in the local t_favorites table, removes them, and
 * reads them back as Product objects. Each method opens its own DBHelper and keys rows by
 * LoginPage.getUserid rather than by device session. A separate in-memory Boolean records whether
 * something is marked as a favourite, and nothing here ties it to the table.
 */
package com.jallero.trade;

import android.content.Context;

import com.jallero.core.DBHelper;
import com.jallero.core.Entity;
import com.jallero.pages.LoginPage;

/**
 * 用户收藏商品后自动将商品数据保存，以供用户快速查看历史收藏
 * 
 */
public class Favorites {
	
	private Context context;
	/**
	 * Starts as false and changes only through setIsFavorites.
	 */
	private Boolean isFavorites = false;
	
	
	public Favorites(Context context){
		this.context = context;
	}
	
	//添加到收藏夹
	public void addToFavorites(Product product){
		DBHelper DB = new DBHelper(context);
		Entity browser = new Entity("t_favorites");
		browser.setFieldValue("userId", LoginPage.getUserid(context));
		browser.setFieldValue("productId", product.getProductId());
		browser.setFieldValue("productName", product.getProductName());
		if(product.getDisplayAlbum()!=null && product.getDisplayAlbum().length>0)
		browser.setFieldValue("productImg", product.getDisplayAlbum()[0]);
		// createTime is stored as a raw millisecond long, not converted to a String the way the
		// browse history does it.
		browser.setFieldValue("createTime", System.currentTimeMillis());
		browser.setFieldValue("mark", "");
		
		try {
			DB.insert(browser);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	//从收藏夹中删除
	public void removeFromFavorites(int  proId){
		DBHelper DB = new DBHelper(context);
		Entity browser = new Entity("t_favorites");
		browser.setFieldValue("userId", LoginPage.getUserid(context));
		browser.setFieldValue("productId", proId);
		try {
			// The fetch confirms that a row for this user and product exists; the DELETE then
			// matches on the same two keys.
			final Entity ipfetch = DB.fetch(browser);
			if(ipfetch != null){
			DB.execute("DELETE FROM t_favorites WHERE userId =? AND productId = ?", new String[]{Integer.toString(LoginPage.getUserid(context)),Integer.toString(proId)});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	//获取商品数组
	public Product[] getFavorites(){
		DBHelper DB = new DBHelper(context);
		String sql = "SELECT * FROM t_favorites WHERE userId = ?";
		String[] paramValues = new String[]{ Integer.toString(LoginPage.getUserid(context))};
		final Entity[] products_favorites = DB.query(sql, paramValues);
		Product[] m_favorites = new Product[products_favorites.length];
		for (int i = 0; i < products_favorites.length; i++) {
			m_favorites[i] = new Product();
			// toString lets numeric and string stored values both be parsed; the productId and
			// productName columns must be non-null here, or toString throws.
			m_favorites[i].setProductId(Integer.parseInt(products_favorites[i].getFieldValue("productId").toString()));
			m_favorites[i].setProductName(products_favorites[i].getFieldValue("productName").toString());
			m_favorites[i].setDisplayAlbum(new String[]{  (String) products_favorites[i].getFieldValue("productImg")});
		}
		return m_favorites;
		
	}

	//设置是否已经收藏
	public void setIsFavorites(Boolean isFavorites){
		this.isFavorites = isFavorites;
	}
	//获取收藏信息
	public Boolean getIsFavorites(){
		return isFavorites;
	}

}
