/*
 * Holds one shopping-cart line: product identity, quantity, three prices, promotion and spec
 * details, and timestamps, with plain getters and setters. CartUnitFromEntity builds an instance
 * from a database Entity whose values arrive as strings, parsing the numeric ones. Parcelable is
 * met by putting most fields into a HashMap keyed by field name and writing that single map to the
 * parcel.
 */
package com.jallero.trade;

import android.os.Parcel;
import android.os.Parcelable;

import com.jallero.core.Entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 购物车数据单元
 * 
 * ****/
public class CartUnit implements Parcelable {
	
	/**
	 * Name of the table that cart rows are stored in, in the form the Entity constructor takes.
	 */
	public final static String CART_IDENTIFIER = "t_cart";
	
	private String sessionId; //会话id
	private int productId; //商品id
	private String produtName; //商品名称
	private String productImg; //商品图片
	private int amount; //购买数量
	private float marketPrice;
	private float salePrice;
	private float purchasePrice;
	private String skuCode; //货号
	private int productType; //商品类型
	private int promotionId; //促销id
	private String promotionTips; //促销规则的描述
	private String specLabel;
	/**
	 * None of the three time fields is filled in by CartUnitFromEntity, so they stay 0 unless they
	 * are set directly.
	 */
	private int createTime; //商品放入购物车时间
	private int modifiedTime; //最后修改购物车时间
	private int expireTime; //过期时间
	/**
	 * Also left at false by CartUnitFromEntity.
	 */
	private boolean isValid;
	
	
	public int getProductId() {
		return productId;
	}
	public void setProductId(int productId) {
		this.productId = productId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public String getSessionId() {
		return sessionId;
	}
	public String getProdutName() {
		return produtName;
	}
	public void setProdutName(String produtName) {
		this.produtName = produtName;
	}
	public String getProductImg() {
		return productImg;
	}
	public void setProductImg(String productImg) {
		this.productImg = productImg;
	}
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public float getMarketPrice() {
		return marketPrice;
	}
	public void setMarketPrice(float marketPrice) {
		this.marketPrice = marketPrice;
	}
	public float getSalePrice() {
		return salePrice;
	}
	public void setSalePrice(float slaePrice) {
		this.salePrice = slaePrice;
	}
	public float getPurchasePrice() {
		return purchasePrice;
	}
	public void setPurchasePrice(float purchasePrice) {
		this.purchasePrice = purchasePrice;
	}
	public String getSkuCode() {
		return skuCode;
	}
	public void setSkuCode(String skuCode) {
		this.skuCode = skuCode;
	}
	public int getProductType() {
		return productType;
	}
	public void setProductType(int productType) {
		this.productType = productType;
	}
	public int getPromotionId() {
		return promotionId;
	}
	public void setPromotionId(int promotionId) {
		this.promotionId = promotionId;
	}
	public String getPromotionTips() {
		return promotionTips;
	}
	public void setPromotionTips(String promotionTips) {
		this.promotionTips = promotionTips;
	}
	public int getCreateTime() {
		return createTime;
	}
	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}
	public int getModifiedTime() {
		return modifiedTime;
	}
	public void setModifiedTime(int modifiedTime) {
		this.modifiedTime = modifiedTime;
	}
	
	public int getExpireTime() {
		return expireTime;
	}
	public void setExpireTime(int expireTime) {
		this.expireTime = expireTime;
	}
	public boolean isValid() {
		return isValid;
	}
	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}
	public void setSpecLabel(String specLabel) {
		this.specLabel = specLabel;
	}
	public String getSpecLabel() {
		return specLabel;
	}
	/**
	 * Numeric columns are read as Strings and parsed, so a missing amount, productId, marketPrice,
	 * salePrice or productType makes parseInt or parseFloat throw NumberFormatException, and a
	 * non-String value makes the cast throw ClassCastException. Both reach the caller through the
	 * declared Exception. purchasePrice is never read and stays 0.
	 */
	public static CartUnit CartUnitFromEntity(Entity cart) throws Exception  {
		CartUnit cu = new CartUnit();
			cu.setSessionId((String) cart.getFieldValue("sessionId"));
			cu.setAmount(Integer.parseInt((String) cart.getFieldValue("amount")));
			// The promotion columns are optional: when they are absent, promotionId stays 0 and
			// promotionTips stays null.
			if(cart.getFieldValue("promotionId") !=null)
				cu.setPromotionId(Integer.parseInt((String) cart.getFieldValue("promotionId")));
			if(cart.getFieldValue("promotionTips") !=null)
				cu.setPromotionTips((String) cart.getFieldValue("promotionTips"));
			cu.setProductId(Integer.parseInt((String) cart.getFieldValue("productId")));
			cu.setMarketPrice(Float.parseFloat((String) cart.getFieldValue("marketPrice")));
			cu.setSalePrice(Float.parseFloat((String) cart.getFieldValue("salePrice")));
			cu.setProductImg((String) cart.getFieldValue("productImg"));
			cu.setProductType(Integer.parseInt((String) cart.getFieldValue("productType")));
			// The column is named productName, while the field and its accessors are spelled
			// produtName.
			cu.setProdutName((String) cart.getFieldValue("productName"));
			cu.setSkuCode((String) cart.getFieldValue("skuCode"));
			cu.setSpecLabel((String) cart.getFieldValue("specLabel"));
		return cu;
		
	}
	
	public static Entity CartUnitToEntity(CartUnit cu){
		 Entity cart = null;
		 
		 return cart;
		
	}

	/**
	 * No file descriptors are written, so the content flags are 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Values are boxed into the map under their field names. The name key is therefore
		// "produtName", not the "productName" column that CartUnitFromEntity reads. specLabel,
		// expireTime and isValid are not put into the map.
		Map<String, Object> cart = new HashMap<String, Object>();
		cart.put("sessionId", sessionId);
		cart.put("productId", productId);
		cart.put("produtName", produtName);
		cart.put("productImg", productImg);
		cart.put("amount",amount);
		cart.put("marketPrice", marketPrice);
		cart.put("salePrice", salePrice);
		cart.put("purchasePrice", purchasePrice);
		cart.put("skuCode", skuCode);
		cart.put("productType", productType);
		cart.put("promotionId", promotionId);
		cart.put("promotionTips", promotionTips);
		cart.put("createTime", createTime);
		cart.put("modifiedTime", modifiedTime);
		// The whole unit goes out as one map, so whatever reads this parcel has to read one map
		// and take each field out by key.
		dest.writeMap(cart);
		
		
	}
	

}
