/*
 * Keeps the shopping cart for the current device session in the local SQLite table t_cart, with
 * one row per product id and product type, and pushes most changes to the backend. One shared
 * instance owns a DBHelper for reads and writes and the observer handed to every SyncCartOper it
 * creates. Adding, removing or resizing an ordinary row writes the table first and then queues a
 * SyncCartOper through ShopApplication. Points items go through CartOper instead and are written
 * locally only when it succeeds. The readers sum or list rows filtered by the device session, and
 * the static getters return the order promotion that ShoppingCartChange saves.
 */
package com.jallero.trade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.jallero.core.DBHelper;
import com.jallero.core.Entity;
import com.jallero.core.StoreHelper;
import com.jallero.pages.CartOper;
import com.jallero.shop.application.ShopApplication;
import com.jallero.trade.backendReq.SyncCartOper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is Shopping Cart manager
 * 
 * 实现购物车管理功能
 * 
 */

/*
 * 购物车添加商品有多个入口，购物车必须定义一个WATCH告诉外面的EVENt对象，并触发事件，当购物车发生变化事
 */
public class ShoppingCart {
	/**
	 * Supplies the device session that scopes every query, and runs the inserts, updates and
	 * deletes.
	 */
	private DBHelper db;
	private Context context;
	/**
	 * Given to each SyncCartOper when it is created, so replacing it through setWatcher only
	 * affects syncs started afterwards.
	 */
	private ShoppingCartObserver watcher;
	
	private static ShoppingCart shoppingCartInstance;
	private ShoppingCart(Context cxt) {
		db = new DBHelper(cxt);
		context = cxt;
		watcher = new ShoppingCartObserver(context);
	}

	/**
	 * Creates the shared instance lazily; the Context from the first call is kept, and later
	 * arguments are ignored.
	 */
	public static ShoppingCart getShoppingCartInstance(Context ctx) {
		if (shoppingCartInstance == null) {
			shoppingCartInstance = new ShoppingCart(ctx);
		}
		return shoppingCartInstance;
	}

	public void setWatcher(ShoppingCartObserver watcher) {
		this.watcher = watcher;
	}

	/*
	 * Adds the goods to the cart, or raises the amount if it is already there,
	 * then syncs the change with the backend. Always returns true.
	 */
	public boolean add(BuyGoods goods, int amount,String sku) throws Exception {
		// Matches on productId, productType 1 and the device session; fetch serves as the
		// existence check, and the update branch then reads amount back from this same entity,
		// relying on fetch to fill it.
		Entity productEntity = new Entity("t_cart");
		productEntity.setFieldValue("productId", goods.getProductId());
		productEntity.setFieldValue("productType", 1);
		productEntity.setFieldValue("sessionId",db.getDeviceSession());
		if(db.fetch(productEntity)!=null){
			String sql = "UPDATE t_cart SET amount=? ,modifiedTime = ? WHERE sessionId=? AND productType =? AND productId = ? ";
			// The new amount is the stored amount plus the added one: a stored "2" plus 3 writes
			// "5". Pinning productType to "1" leaves any points row for the same product
			// untouched.
			String[] args = { 
					Integer.toString(Integer.parseInt((String)productEntity.getFieldValue("amount"))+amount), 
					Long.toString(System.currentTimeMillis()), 
					db.getDeviceSession(),
					"1",
					Integer.toString(goods.getProductId())	
			};
			db.execute(sql,args);
			// The backend receives the row's new total, 5 in that example, not the increment; for
			// a new row the total is simply the added amount.
			SyncCartOper cartOper=new SyncCartOper(this.context,Integer.parseInt((String)productEntity.getFieldValue("amount"))+amount,sku);
			cartOper.setWatcher(this.watcher);
			ShopApplication.getApplicationInstance().executeBackendReq(cartOper);
		}else{
			productEntity.setFieldValue("amount", amount);
			productEntity.setFieldValue("productName", goods.getProductName());
			productEntity.setFieldValue("productImg", goods.getThumbPic());		
			productEntity.setFieldValue("amount", amount);
			productEntity.setFieldValue("marketPrice", goods.getMarketPrice());
			productEntity.setFieldValue("salePrice", goods.getSalePrice());
			productEntity.setFieldValue("purchasePrice", goods.getPurchasePrice());
			productEntity.setFieldValue("skuCode", goods.getSkuCode());
			productEntity.setFieldValue("specLabel", goods.getSpecLabel());
			productEntity.setFieldValue("promotionId", goods.getPromotionId());
			productEntity.setFieldValue("promotionTips", goods.getPromotionTips());
			productEntity.setFieldValue("createTime", Long.toString(System.currentTimeMillis()));
			productEntity.setFieldValue("modifiedTime", Long.toString(System.currentTimeMillis()));
			productEntity.setFieldValue("isValid", 1);
			db.insert(productEntity);
			SyncCartOper cartOper=new SyncCartOper(this.context,amount,sku);
			cartOper.setWatcher(this.watcher);
			ShopApplication.getApplicationInstance().executeBackendReq(cartOper);
			
		}
		return true;
	}
	//积分兑换
	public boolean addPointProduct(BuyGoods goods, int amount,Handler handler) throws Exception {
		// Points-exchange items use productType 4, so they live in separate rows from ordinary
		// items with the same productId.
		Entity productEntity = new Entity("t_cart");
		productEntity.setFieldValue("productId", goods.getProductId());
		productEntity.setFieldValue("productType",4);
		productEntity.setFieldValue("sessionId",db.getDeviceSession());	
		// The backend request is built before any local write, and the table changes only if it
		// reports code 200. The method returns true either way, and no SyncCartOper is sent for
		// these items.
		CartOper cartOper=new CartOper(this.context,"add",goods.getProductId(),amount,4,handler);	
		if(cartOper.getCodeId()==200){
		if(db.fetch(productEntity)!=null){
			String sql = "UPDATE t_cart SET amount=? ,modifiedTime = ? WHERE sessionId=? AND productType =? AND productId = ? ";
			// Accumulates the same way as add but scoped to productType "4": a stored 1 plus 2
			// writes 3.
			String[] args = { 
					Integer.toString(Integer.parseInt((String)productEntity.getFieldValue("amount"))+amount), 
					Long.toString(System.currentTimeMillis()), 
					db.getDeviceSession(),
					"4",
					Integer.toString(goods.getProductId())	
			};
			db.execute(sql,args);		
		}else{
			// points holds the points needed per unit; getCartPoints multiplies it by amount.
			productEntity.setFieldValue("amount", amount);
			//兑换积分是加上购买的数量
		    productEntity.setFieldValue("points", goods.getNeedpoints());
			productEntity.setFieldValue("productName", goods.getProductName());
			productEntity.setFieldValue("productImg", goods.getThumbPic());		
			productEntity.setFieldValue("amount", amount);
			productEntity.setFieldValue("marketPrice", goods.getMarketPrice());
			productEntity.setFieldValue("salePrice", goods.getSalePrice());
			productEntity.setFieldValue("purchasePrice", goods.getPurchasePrice());
			productEntity.setFieldValue("skuCode", goods.getSkuCode());
			productEntity.setFieldValue("specLabel", goods.getSpecLabel());
			productEntity.setFieldValue("promotionId", goods.getPromotionId());
			productEntity.setFieldValue("promotionTips", goods.getPromotionTips());
			productEntity.setFieldValue("createTime", Long.toString(System.currentTimeMillis()));
			productEntity.setFieldValue("modifiedTime", Long.toString(System.currentTimeMillis()));
			productEntity.setFieldValue("isValid", 1);
			db.insert(productEntity);
		}
		}

		return true;
	}
	//判断购物车是否已有该商品，返回其商品类型，没有则返回0
	public int isExistProduct(BuyGoods goods){
		SQLiteDatabase dt = DBHelper.openDB();
		Entity productEntity = new Entity("t_cart");
		// No productType is set, so ordinary and points rows both match.
		productEntity.setFieldValue("productId", goods.getProductId());
		productEntity.setFieldValue("sessionId",db.getDeviceSession());	
		int productType=0;
		try {
			if(db.fetch(productEntity)!=null){
				String sql = "SELECT productType FROM t_cart WHERE sessionId=?  AND productId = ? ";
				String[] args = { 
						db.getDeviceSession(),
						Integer.toString(goods.getProductId())	
				};
				Entity[] entities=DBHelper.query(sql, args,dt);
				 // If a product has both an ordinary and a points row, the type from the last row
				 // returned wins; with no row the result stays 0.
				 for (Entity entity : entities) {
					 productType = Integer.parseInt(entity.getFieldValue("productType").toString());
				}
				 
								
			}	
			DBHelper.closeDB(dt);
		} catch (Exception e) {
			// Errors are printed, and the type found so far, or 0, is returned.
			e.printStackTrace();
		}
		
		return productType;
	
	}

	/*
	 * 促销商品加入购物车，暂未实现，总是返回true
	 */
	public boolean add(BuyGoods goods, int promotionID, int amount) {
		return true;
	}

	public void remove(int productID,int productType,String sku,int amount) {
		// The delete also matches productType, so removing a type 1 row leaves a type 4 row for
		// the same product.
		Entity cartProudct = new Entity("t_cart");
		cartProudct.setFieldValue("sessionId", db.getDeviceSession());
		cartProudct.setFieldValue("productId", Integer.toString(productID));
		cartProudct.setFieldValue("productType",productType);
		try {
			db.delete(cartProudct);
			// The backend receives the negated amount, so removing 3 units sends -3. If the delete
			// throws, the exception is printed and no sync is sent.
			SyncCartOper cartOper=new SyncCartOper(this.context,0-amount,sku);
			cartOper.setWatcher(this.watcher);
			ShopApplication.getApplicationInstance().executeBackendReq(cartOper);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
  public void changeAmount(int productId,int productType,String sku,int amount){
	  // Sets an absolute amount rather than adding to it, and leaves modifiedTime unchanged.
	  String sql="UPDATE t_cart SET amount = ? WHERE productId = ? AND sessionId = ? AND productType= ?";
	  String[] args = { Integer.toString(amount), Integer.toString(productId),db.getDeviceSession(),Integer.toString(productType)};
	  db.execute(sql, args);
	  //backend sync data.
	  SyncCartOper cartOper=new SyncCartOper(this.context,amount,sku);
	  // The sync carries the new absolute amount.
	  cartOper.setWatcher(this.watcher);
	  ShopApplication.getApplicationInstance().executeBackendReq(cartOper);
	  
  }
	public int[] getCartProducts() {
		return null;
	}

	// Query Cart Goods from database
	public ArrayList<HashMap<String, Object>> getCartGoods() {
		SQLiteDatabase db1 = DBHelper.openDB();
		// SQLite matches column names regardless of case, so sessionid finds the sessionId column.
		String sql = "SELECT * FROM t_cart WHERE sessionid=?";
		String[] params = { db.getDeviceSession() };
		Entity[] entities = DBHelper.query(sql, params,db1);
		DBHelper.closeDB(db1);
		// Returns null, not an empty list, for an empty cart, so callers must check for null
		// before iterating.
		if (entities.length == 0)
			return null;
		ArrayList<HashMap<String, Object>> cartGoods = new ArrayList<HashMap<String, Object>>();
		for (Entity entity : entities) {
			HashMap<String, Object> goodsProp = new HashMap<String, Object>();
			goodsProp.put("productId", entity.getFieldValue("productId"));
			goodsProp.put("productName", entity.getFieldValue("productName"));
			goodsProp.put("productImg", entity.getFieldValue("productImg"));
			goodsProp.put("amount", entity.getFieldValue("amount"));
			goodsProp.put("marketPrice", entity.getFieldValue("marketPrice"));
			goodsProp.put("salePrice", entity.getFieldValue("salePrice"));
			goodsProp.put("purchasePrice",
					entity.getFieldValue("purchasePrice"));
			goodsProp.put("specLabel", entity.getFieldValue("specLabel"));
			goodsProp.put("skuCode", entity.getFieldValue("skuCode"));
			goodsProp.put("promotionId", entity.getFieldValue("promotionId"));
			goodsProp.put("promotionTips",
					entity.getFieldValue("promotionTips"));
			// The points column is exposed under the key needPoints; every other key keeps its
			// column name.
			goodsProp.put("needPoints", entity.getFieldValue("points"));
			goodsProp.put("productType", entity.getFieldValue("productType"));
			cartGoods.add(goodsProp);
		}
		return cartGoods;
	}

	public CartUnit[] getCartList() throws Exception {
		String sql = "SELECT * FROM t_cart WHERE sessionid=?";
		String[] params = { db.getDeviceSession() };
		// Uses the helper's own query method, and an empty cart yields an empty array rather than
		// null.
		Entity[] entities = db.query(sql, params);
		CartUnit[] cartProducts = new CartUnit[entities.length];
		for (int i = 0; i < entities.length; i++) {
			cartProducts[i] = CartUnit.CartUnitFromEntity(entities[i]);
		}
		return cartProducts;
	}

	public float getCartTotal() {
		SQLiteDatabase db1 = DBHelper.openDB();
		// SUM over no rows gives NULL, which maps to 0. For example, rows at 9.5 × 2 and 4 × 1
		// give 23.0.
		String sql = "SELECT SUM(purchasePrice * amount) as cartTotal FROM t_cart WHERE sessionId=?";
		String[] params = { db.getDeviceSession() };
		Entity[] cartPrice = DBHelper.query(sql, params,db1);
		DBHelper.closeDB(db1);
		return cartPrice[0].getFieldValue("cartTotal") != null ? Float
				.parseFloat((String) cartPrice[0].getFieldValue("cartTotal"))
				: 0;

	}
	
	//上传积分=> 购买上传积分*商品数量
	public int getCartPoints() {
		SQLiteDatabase db1 = DBHelper.openDB();
		// A row with NULL points adds nothing, because NULL times amount is NULL and SUM skips
		// NULLs. For example, 100 points × 2 plus 50 × 1 gives 250.
		String sql = "SELECT SUM(points * amount) as cartPoints FROM t_cart WHERE sessionId=?";
		String[] params = { db.getDeviceSession() };
		Entity[] cartPrice = DBHelper.query(sql, params,db1);
		DBHelper.closeDB(db1);
		return cartPrice[0].getFieldValue("cartPoints") != null ? Integer
				.parseInt((String) cartPrice[0].getFieldValue("cartPoints"))
				: 0;

	}


	public int getTotalCount(int type) {
		SQLiteDatabase db1 = DBHelper.openDB();
		String sql = "";
		// Type 0 sums units and type 1 counts rows: amounts 2 and 3 give 5 and 2 respectively.
		// Only these two values select a query.
		if(type == 0)
			sql = "SELECT SUM(amount) as total FROM t_cart WHERE sessionId = ?";
		else if(type == 1)
			sql = "SELECT COUNT(*) AS total FROM t_cart WHERE sessionId = ? ";
		String[] args = { db.getDeviceSession() };
		Entity[] cartTotal = DBHelper.query(sql, args,db1);
		DBHelper.closeDB(db1);
		// An empty result and a NULL SUM for an empty cart both return 0.
		return cartTotal.length == 0 || (cartTotal[0].getFieldValue("total") == null) ? 0
				: Integer.parseInt((String) cartTotal[0].getFieldValue("total"));
	}
	
		/**
		 * 读取订单促销ID
		 */
		public static int getOrderPromotionId(Context context){
			// Reads the value that ShoppingCartChange.setCartPromotionInfo writes to the same
			// cart_change_time store. After removeCartPromotionInfo, the result depends on
			// StoreHelper's default.
			return new StoreHelper(context, "cart_change_time", Context.MODE_PRIVATE).getInteger("cart_promotion_id");
		}
		
		/**
		 * 读取订单促销提示
		 */
		public static String getOrderPromotionTips(Context context){
			return new StoreHelper(context, "cart_change_time", Context.MODE_PRIVATE).getString("cart_promotion_tips");
		}
		
		/**
		 * 读取本次订单优惠金额
		 */
		public static float getPromotionDiscount(Context context) {
			return new StoreHelper(context, "cart_change_time", Context.MODE_PRIVATE)
					.getFloat("cart_promotion_discount");
		}

}
