/*
 * Holds one promotion's id, name and price. The id is fixed by the constructor and has no setter.
 * Product's goods builders read only the id and the name, and only from the first promotion in a
 * product's array.
 */
package com.jallero.trade;

public class Promotion{

    private int promotionID;

    private String promotionName;
    private float promotionPrice;
    
    /**
     * The id given here is the one later copied into each BuyGoods as its promotion id.
     */
    public Promotion(int id){
        promotionID = id;
    }
    public boolean isValidProduct(int productID){
 
        return true;
    }
    public boolean isValidUser(){
        
        return true;
    }
    public double getPurchasePrice( int[] productID ){
        

        return 0;
    }
    public String getPromotionTip(){
        
        
        return null;
    }
    /**
     * @return the promotionName
     */
    public String getPromotionName() {
        return promotionName;
    }
    /**
     * @param promotionName the promotionName to set
     */
    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }
    public int getPromotionID() {
        return promotionID;
    }
    /**
     * @return the promotionPrice
     */
    public float getPromotionPrice() {
        return promotionPrice;
    }
    /**
     * @param promotionPrice the promotionPrice to set
     */
    public void setPromotionPrice(float promotionPrice) {
        this.promotionPrice = promotionPrice;
    }
    
    
}
