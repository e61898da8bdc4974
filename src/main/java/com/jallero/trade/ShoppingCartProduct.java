/*
 * Holds one cart line for the UI as plain fields, with prices kept as strings and the selection as
 * an int, and can be passed between Android components as a Parcelable. writeToParcel and CREATOR
 * must write and read the same fields in the same order. The promotion map is not part of the
 * parcel.
 */
package com.jallero.trade;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class ShoppingCartProduct implements Parcelable {
	private String sku;
	private String productName;
	private String productID;
	private String productImg;
	private String marketPrice;
	private String purchasePrice;
	private String activity;
	private int amount;
	private int needPoints;
	private String specLabel;
	private int promotionId;
	private String promotionTips;
	/**
	 * Not written to the parcel, so it is null on any instance rebuilt by CREATOR.
	 */
	private Map<String, Object> promotion;
	/**
	 * An int flag rather than a boolean; its getter is spelled getselected.
	 */
	private int selected;

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductImg() {
		return productImg;
	}

	public void setProductImg(String productImg) {
		this.productImg = productImg;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getPurchasePrice() {
		return purchasePrice;
	}

	public void setPurchasePrice(String purchasePrice) {
		this.purchasePrice = purchasePrice;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getNeedPoints() {
		return needPoints;
	}

	public void setNeedPoints(int needPoints) {
		this.needPoints = needPoints;
	}

	public String getSpecLabel() {
		return specLabel;
	}

	public void setSpecLabel(String specLabel) {
		this.specLabel = specLabel;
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

	public int getselected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the parcel layout: productID, productName, productImg, marketPrice,
		// purchasePrice, activity, amount, needPoints, specLabel, promotionId, promotionTips, sku,
		// selected. Adding or moving a field means changing createFromParcel the same way;
		// otherwise later reads land on the wrong values.
		dest.writeString(productID);
		dest.writeString(productName);
		dest.writeString(productImg);
        dest.writeString(marketPrice);
		dest.writeString(purchasePrice);
		dest.writeString(activity);
		dest.writeInt(amount);
		dest.writeInt(needPoints);
		dest.writeString(specLabel);
		dest.writeInt(promotionId);
		dest.writeString(promotionTips);
		dest.writeString(sku);
		dest.writeInt(selected);		
	}	
	/**
	 * Android looks up this static field by name to rebuild instances, and it reads the fields
	 * back in exactly the order writeToParcel wrote them.
	 */
	public static final Parcelable.Creator<ShoppingCartProduct> CREATOR = new Creator<ShoppingCartProduct>() {
        @Override
        public ShoppingCartProduct createFromParcel(Parcel source) {
        	ShoppingCartProduct p = new ShoppingCartProduct();
        	p.productID = source.readString();
        	p.productName = source.readString();
        	p.productImg = source.readString();
        	p.marketPrice = source.readString();
        	p.purchasePrice = source.readString();
        	p.activity = source.readString();
        	p.amount = source.readInt();
        	p.needPoints = source.readInt();
        	p.specLabel = source.readString();
        	p.promotionId = source.readInt();
        	p.promotionTips = source.readString();
        	p.sku = source.readString();
        	p.selected =source.readInt();
            return p;
        }

        @Override
        public ShoppingCartProduct[] newArray(int size) {
            // Used when a Parcel reads an array; the entries start out null.
            return new ShoppingCartProduct[size];
        }
    };
	public Map<String, Object> getPromotion() {
		return promotion;
	}

	public void setPromotion(Map<String, Object> promotion) {
		this.promotion = promotion;
	}
	

}
