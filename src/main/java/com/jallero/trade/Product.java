/*
 * Holds one product's catalog data and turns its spec groups into purchase entries. That data
 * covers prices, stock, album images, promotions, points settings and a list of spec groups.
 * getBuyGoods, getPointsBuyGoods and getSizeProductId each walk every ProductSpec and read the
 * untyped size maps inside it. They build a lookup keyed by the size's product id or by its size
 * label. The two goods builders also read promotion, displayAlbum, productName, needpoints,
 * isPoints and pointPrice, so these must be set before either is called. toJSONString writes the
 * id, amount and sku as a small JSON object text.
 */
package com.jallero.trade;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * describeContents returns 0, since the class holds no file descriptors for a Parcel.
 */
public class Product implements Parcelable {
	private String productCode;
	private String productImageUrl;
	private String specLabel;
	private String productColor;
	private String sku;
	/**
	 * Quantity, written under the "amount" key by toJSONString.
	 */
	private int amount;
	private String mark;
	/**
	 * Boxed flag that getPointsBuyGoods unboxes in an if, so it must be non-null whenever
	 * promotion is empty and specs exist.
	 */
	private Boolean isPoints;
	/**
	 * Points value copied unchanged into every entry that getPointsBuyGoods builds.
	 */
	private int needpoints;
	/**
	 * Becomes the purchase price in getPointsBuyGoods, but only when there is no promotion and
	 * isPoints is true.
	 */
	private float pointPrice;
	/**
	 * Spec groups whose size lists feed all three lookup builders. When this is null, the two
	 * goods builders return null instead of a map.
	 */
	private ProductSpec[] productSpec;
	private int parentColor;
	
	private int productId ;
	private String productName;
	private float marketPrice;
	private float salePrice;
	private String productDetail;
	/**
	 * Image urls. The first element becomes the thumbnail of every built entry, so the array needs
	 * at least one item whenever specs exist.
	 */
	private String[] displayAlbum;
	/**
	 * Only the first element is used, and only its id and name. An empty array means no promotion.
	 * The builders read its length, so it must be non-null when specs exist.
	 */
	private Promotion[] promotion;
	private int stock;
	private int[] recommend;
	
	/**
     * @return the productCode
     */
    public String getProductCode() {
        return productCode;
    }
    /**
     * @param productCode the productCode to set
     */
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
    /**
     * @return the productImageUrl
     */
    public String getProductImageUrl() {
        return productImageUrl;
    }
    /**
     * @param productImageUrl the productImageUrl to set
     */
    public void setProductImageUrl(String productImageUrl) {
        this.productImageUrl = productImageUrl;
    }
    /**
     * @return the specLabel
     */
    public String getSpecLabel() {
        return specLabel;
    }
    public String getProductColor() {
        return productColor;
    }
    public void setProductColor(String productColor) {
        this.productColor = productColor;
    }
    /**
     * @param specLabel the specLabel to set
     */
    public void setSpecLabel(String specLabel) {
        this.specLabel = specLabel;
    }
    /**
     * @return the sku
     */
    public String getSku() {
        return sku;
    }
    /**
     * @param sku the sku to set
     */
    public void setSku(String sku) {
        this.sku = sku;
    }
    
    
    
    /**
     * @return the amount
     */
    public int getAmount() {
        return amount;
    }
    /**
     * @param amount the amount to set
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }
    
    /**
     * @return the mark
     */
    public String getMark() {
        return mark;
    }
    /**
     * @param mark the mark to set
     */
    public void setMark(String mark) {
        this.mark = mark;
    }
    
    /**
     * @return the isPoints
     */
    public Boolean getIsPoints() {
        return isPoints;
    }
    /**
     * @param isPoints the isPoints to set
     */
    public void setIsPoints(Boolean isPoints) {
        this.isPoints = isPoints;
    }
    /**
     * @return the needpoints
     */
    public int getNeedpoints() {
        return needpoints;
    }
    /**
     * @param needpoints the needpoints to set
     */
    public void setNeedpoints(int needpoints) {
        this.needpoints = needpoints;
    }
    /**
     * @return the pointPrice
     */
    public float getPointPrice() {
        return pointPrice;
    }
    /**
     * @param pointPrice the pointPrice to set
     */
    public void setPointPrice(float pointPrice) {
        this.pointPrice = pointPrice;
    }
    /**
     * @return the productSpec
     */
    public ProductSpec[] getProductSpec() {
        return productSpec;
    }
    /**
     * @param productSpec the productSpec to set
     */
    public void setProductSpec(ProductSpec[] productSpec) {
        this.productSpec = productSpec;
    }
    
    
    
    /**
     * @return the parentColor
     */
    public int getParentColor() {
        return parentColor;
    }
    /**
     * @param parentColor the parentColor to set
     */
    public void setParentColor(int parentColor) {
        this.parentColor = parentColor;
    }
    public int getProductId() {
        return productId;
    }
    public void setProductId(int productId) {
        this.productId = productId;
    }
    public void setProductName(String productName) {
        this.productName = productName;
    }
    public void setMarketPrice(float marketPrice) {
        this.marketPrice = marketPrice;
    }
    public void setSalePrice(float salePrice) {
        this.salePrice = salePrice;
    }
    public void setProductDetail(String productDetail) {
        this.productDetail = productDetail;
    }
    public void setDisplayAlbum(String[] displayAlbum) {
        this.displayAlbum = displayAlbum;
    }
    public void setPromotion(Promotion[] promotion) {
        this.promotion = promotion;
    }
    public void setStock(int stock) {
        this.stock = stock;
    }
    public void setRecommend(int[] recommend) {
        this.recommend = recommend;
    }
    
    public String getProductDetail(){
        return productDetail;
    }
    public String getProductName(){
        return productName;
    }
    public float getMarketPrice(){
        return marketPrice;
    }
    public float getSalePrice(){
        return salePrice;
    }
    public String[] getDisplayAlbum(){
        return displayAlbum;
    }
    public Promotion[] getPromotion(){
        return promotion;
    }
    public int getStock() {
        return stock;
    }
    
    /**
     * Builds one BuyGoods per size entry of every spec group, keyed by that entry's productId,
     * with this product's name and first album image on each. Returns null when productSpec is
     * null. Returns an empty map when every spec has an empty size list.
     */
    public Map<Integer,BuyGoods> getBuyGoods(){
        Map<Integer,BuyGoods> obj;
        if (productSpec==null) {
            obj = null;
        }else{
            obj = new HashMap<Integer, BuyGoods>();
            for (ProductSpec spec : productSpec) {
                String sizeName = spec.getSizeName();
                // Each size entry is a map that must hold "productId" and "stock" as Integer,
                // "marketPrice" and "salePrice" as Float, and "sku" and "size" as String. Values
                // of any other type fail the casts with ClassCastException.
                for (Iterator<Map<String, Object>> iterator = spec.getSize().iterator();iterator.hasNext();) {
                    Map<String, Object> size = iterator.next();
                    BuyGoods temp = new BuyGoods();
                    temp.setProductId((Integer)size.get("productId"));
                    temp.setMarketPrice((Float)size.get("marketPrice"));
                    temp.setSalePrice((Float)size.get("salePrice"));
                    temp.setProductName(productName);
                    temp.setSkuCode((String)size.get("sku"));
                    temp.setStock((Integer)size.get("stock"));
                    // Both branches set the purchase price to the size's sale price. The promotion
                    // branch only adds the first promotion's id and its name as tips.
                    if ( promotion.length>0 ) {
                        temp.setPromotionId( promotion[0].getPromotionID() );
                        temp.setPromotionTips( promotion[0].getPromotionName() );
                        temp.setPurchasePrice((Float)size.get("salePrice"));
                    }else{
                        temp.setPurchasePrice((Float)size.get("salePrice"));
                    }
                    
                    
                    // The label joins the group name and the size text with nothing between them.
                    // For example, sizeName "Size " and size "M" give "Size M".
                    temp.setSpecLabel(sizeName+(String)size.get("size"));
                    temp.setThumbPic(getDisplayAlbum()[0]);
                    // When a productId repeats across groups or sizes, only the last entry built
                    // for it is kept.
                    obj.put(temp.getProductId(), temp);
                }
            }
        }
        
        return obj;
    }
    /**
     * Same expansion as getBuyGoods, with the product's needpoints on each entry and a points
     * price that can replace the sale price.
     */
    public Map<Integer,BuyGoods> getPointsBuyGoods(){
        Map<Integer,BuyGoods> obj;
        if (productSpec==null) {
            obj = null;
        }else{
            obj = new HashMap<Integer, BuyGoods>();
            for (ProductSpec spec : productSpec) {
                String sizeName = spec.getSizeName();
                for (Iterator<Map<String, Object>> iterator = spec.getSize().iterator();iterator.hasNext();) {
                    Map<String, Object> size = iterator.next();
                    BuyGoods temp = new BuyGoods();
                    temp.setProductId((Integer)size.get("productId"));
                    temp.setMarketPrice((Float)size.get("marketPrice"));
                    temp.setSalePrice((Float)size.get("salePrice"));
                    temp.setProductName(productName);
                    temp.setSkuCode((String)size.get("sku"));
                    temp.setStock((Integer)size.get("stock"));
                    temp.setNeedpoints(needpoints);
                    // When a promotion exists, the entry gets the first promotion's id and name
                    // and keeps the sale price, exactly as in getBuyGoods.
                    if ( promotion.length>0 ) {
                        temp.setPromotionId( promotion[0].getPromotionID() );
                        temp.setPromotionTips( promotion[0].getPromotionName() );
                        temp.setPurchasePrice((Float)size.get("salePrice"));
                    }else{
                        temp.setPurchasePrice((Float)size.get("salePrice"));
                        // With no promotion and isPoints true, pointPrice overwrites the sale
                        // price just set. For example, salePrice 59.0 and pointPrice 9.9 give a
                        // purchase price of 9.9.
                        if (isPoints) {
                            temp.setPurchasePrice(pointPrice);
                        }
                    }
                    temp.setSpecLabel(sizeName+(String)size.get("size"));
                    temp.setThumbPic(getDisplayAlbum()[0]);
                    obj.put(temp.getProductId(), temp);
                }
            }
        }
        
        return obj;
    }
    /**
     * Maps each size label to its productId across all spec groups. A label found in several
     * groups keeps the id from the last one. Unlike the goods builders it does no null check on
     * productSpec, so specs must be set first.
     */
    public Map<String,Integer> getSizeProductId(){
        Map<String,Integer> map = new HashMap<String, Integer>();
         
        for (ProductSpec spec : productSpec) {
            
            for (Iterator<Map<String, Object>> iterator = spec.getSize().iterator();iterator.hasNext();) {
                Map<String, Object> size = iterator.next();
                map.put((String)size.get("size"), (Integer)size.get("productId"));
            }
        }
    
        return map;
    }
    
    public int[] getRecommend() {
        return recommend;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("product", this);
        
    }
    
    /**
     * Key names used by toJSONString. Each constant's value is the JSON field name it writes.
     */
    public static final class ProductItem  {
        /** 商品ID */
        public static final String ProductId = "productId";
        /** 商品数量 */
        public static final String productNum = "amount";
        /** 商品SKU */
        public static final String productSku = "sku";
    }
    /**
     * Concatenates the three keys with the getters' values into JSON object text. For example, id
     * 7 and amount 2 give a string that begins {"productId":7,"amount":2, followed by the sku
     * part. Values are appended in their Java string form.
     */
    public String toJSONString() throws JSONException{
         String result = "{\""+ ProductItem.ProductId +"\":"+this.getProductId()+
                 ",\""+ ProductItem.productNum +"\":"+this.getAmount()+
                 ",\""+ ProductItem.productSku +"\":"+this.getSku()+"}";
        return result;
       
    }
    /**
     * One spec group: a group name plus a list of size entries, each an untyped map read by the
     * outer class's builders. Its price, stock and salePrice are kept as strings, separate from
     * the typed values inside the size maps.
     */
    public static class ProductSpec{
        private String price;
        private String stock;
        private String salePrice;
        private String displayImg;
        private String sizeName;
        private int productId;
        private List<Map<String,Object>> size;
        /**
         * Starts false and changes only through setChecked.
         */
        private boolean checked = false;
        /**
         * @return the price
         */
        public String getPrice() {
            return price;
        }
        /**
         * @param price the price to set
         */
        public void setPrice(String price) {
            this.price = price;
        }
        /**
         * @return the stock
         */
        public String getStock() {
            return stock;
        }
        /**
         * @param stock the stock to set
         */
        public void setStock(String stock) {
            this.stock = stock;
        }
        /**
         * @return the salePrice
         */
        public String getSalePrice() {
            return salePrice;
        }
        /**
         * @param salePrice the salePrice to set
         */
        public void setSalePrice(String salePrice) {
            this.salePrice = salePrice;
        }
        /**
         * @return the displayImg
         */
        public String getDisplayImg() {
            return displayImg;
        }
        /**
         * @param displayImg the displayImg to set
         */
        public void setDisplayImg(String displayImg) {
            this.displayImg = displayImg;
        }
        /**
         * @return the sizeName
         */
        public String getSizeName() {
            return sizeName;
        }
        /**
         * @param sizeName the sizeName to set
         */
        public void setSizeName(String sizeName) {
            this.sizeName = sizeName;
        }
        /**
         * @return the productId
         */
        public int getProductId() {
            return productId;
        }
        /**
         * @param productId the productId to set
         */
        public void setProductId(int productId) {
            this.productId = productId;
        }
        /**
         * @return the size
         */
        public List<Map<String, Object>> getSize() {
            return size;
        }
        /**
         * @param size the size to set
         */
        public void setSize(List<Map<String, Object>> size) {
            this.size = size;
        }
        /**
         * @return the checked
         */
        public boolean isChecked() {
            return checked;
        }
        /**
         * @param checked the checked to set
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

}
