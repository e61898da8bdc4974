/*
 * Publishes cart promotion changes to java.util.Observable observers. Order-level promotion data
 * is kept in the private cart_change_time store that ShoppingCart's static getters read, while
 * product promotions are written into t_cart rows. Each notifying method calls setChanged before
 * notifyObservers, because Observable skips notification when that flag is not set.
 */
package com.jallero.trade;

import android.content.Context;

import com.jallero.core.DBHelper;
import com.jallero.core.StoreHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Set;

/**
 * 购物车变动
 * 变动因素：优惠方式变动
 */
public class ShoppingCartChange extends Observable {
	public static final int CART_ORDER_PROMOTION_CHANGED = 1;
	public static final int CART_PRODUCT_PROMOTION_CHANGED = 2;
	private Context context;
	public ShoppingCartChange(Context ctx){
		this.context = ctx;
	}
	
	/**
	 * 存为最后更新时间
	 */
	public void setLastModifiedTime(String lastTime){
		// Only stores the time; no observers are notified.
		StoreHelper storeHelper = new StoreHelper(this.context, "cart_change_time", Context.MODE_PRIVATE); // 私有权限
		storeHelper.setString("cart_last_modified_time", lastTime);
	}
	
	/**
	 * 保存订单优惠
	 */
	public void setCartPromotionInfo(int promotionId,String promotionTips,float promotionDiscount){
		StoreHelper storeHelper = new StoreHelper(this.context, "cart_change_time", Context.MODE_PRIVATE); // 私有权限
		storeHelper.setInteger("cart_promotion_id", promotionId);
		storeHelper.setString("cart_promotion_tips", promotionTips);
		storeHelper.setFloat("cart_promotion_discount", promotionDiscount);
		setChanged();
		notifyObservers();
	}
	
	/**
	 * 删除订单优惠
	 */
	public void removeCartPromotionInfo(){
		StoreHelper storeHelper = new StoreHelper(this.context, "cart_change_time", Context.MODE_PRIVATE); // 私有权限
		storeHelper.remove("cart_promotion_id");
		storeHelper.remove("cart_promotion_tips");
		storeHelper.remove("cart_promotion_discount");
		setChanged();
		notifyObservers();
	}
	
	/**
	 * 商品优惠变更
	 */
	public void productPromotionChange(HashMap<Integer,ProductPromotion> pp){
		// Every cart row is first reset to no promotion, with purchasePrice set to salePrice, and
		// then each entry of pp is applied. Products missing from pp therefore lose any earlier
		// promotion: with a salePrice of 10, a row ends at 8 if its promotion price is 8, and at
		// 10 if it has none.
		CartSummary cart = new CartSummary(this.context);
		DBHelper dbHelper = new DBHelper(this.context);
		ArrayList<HashMap<String,Object>> goods = cart.getGoods();
		for(int i=0;i<goods.size();i++){
			// The WHERE clause uses productId only, so the update touches every t_cart row with
			// that id, whatever its session or productType.
			String sql = "UPDATE t_cart SET promotionId=?,promotionTips=?,purchasePrice=? WHERE productId=?";
			String[] args = {
					null,
					null,
					goods.get(i).get("salePrice") + "",
					goods.get(i).get("productId") + ""
			};
			dbHelper.execute(sql, args);
		}
		if(pp.size() != 0){
			Set<Integer> productIdSet = pp.keySet();
			for(int productId : productIdSet){
				ProductPromotion promotion = pp.get(productId);
				String sql = "UPDATE t_cart SET promotionId=?,promotionTips=?,purchasePrice=? WHERE productId=?";
				String[] args = {
						Integer.toString(promotion.getPromotionId()),
						promotion.getPromotionInfo(),
						Float.toString(promotion.getPurchasePrice()),
						Integer.toString(promotion.getProductId())
				};
				dbHelper.execute(sql, args);
				
			}
		}
		setChanged();
		// Observers receive pp itself, even when it is empty.
		notifyObservers(pp);
	}

}
