/*
 * Loads four cart figures (points, item count, total price and goods list) from the ShoppingCart
 * singleton on separate threads started by the constructor, and lets callers block until each one
 * is ready. Each loader thread computes its value while holding its own monitor, sets a shared
 * flag and calls notify. Each getter locks the same thread object and waits only if that flag is
 * still false. Getters can therefore be called at any point after construction.
 */
package com.jallero.trade;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class CartSummary {

	/**
	 * The loaders start here, so construction returns at once and the values arrive later; field
	 * initialisers run before this body, so all four thread objects already exist.
	 */
	public CartSummary(Context context){
		this.context = context;
		loadAmount.start();
		loadSum.start();
		loadGoodsList.start();
		loadcartPoints.start();
	}
	
	
	/**
	 * Each flag is written by its loader inside that loader's monitor and read by the matching
	 * getter under the same monitor, which is what lets the getter see the update.
	 */
	private boolean loadAmoutFlg = false;
	private boolean loadSumFlg = false;
	private boolean loadGoodsFlg = false;
	private boolean loadCartPointsFlg = false;
	
	private loadAmount loadAmount = new loadAmount();
	private loadSum loadSum = new loadSum();
	private loadGoodsList loadGoodsList = new loadGoodsList();
	private loadCartPoints loadcartPoints = new loadCartPoints();
	private Context context;
	
	
	public int getCartPoints(){
		synchronized (loadcartPoints) {
			try {
				// Checking the flag first keeps the getter from waiting forever when the loader
				// has already finished and notified; because the check, the wait and the set share
				// one lock, no notify is lost.
				if(!loadCartPointsFlg){
					loadcartPoints.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} 
			return loadcartPoints.cartpoints;
		}
	}
	

	public int getCartAmount() {
		synchronized (loadAmount) {
			try {
				if(!loadAmoutFlg){
					loadAmount.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} 
			return loadAmount.amount;	
		}
	}


	public float getCartSum() {
		synchronized (loadSum) {
			try {
				if(!loadSumFlg){
					loadSum.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} 
			return loadSum.sum;	
		}	
	}


	public ArrayList<HashMap<String, Object>> getGoods() {
		synchronized (loadGoodsList) {
			try {
				if(!loadGoodsFlg){
					loadGoodsList.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} 
			return loadGoodsList.goods;	
		}
	}
	
	private class loadCartPoints extends Thread{
		public int cartpoints;
		
		public void run(){
			synchronized (this) {
				ShoppingCart cart = ShoppingCart.getShoppingCartInstance(context);
				cartpoints = cart.getCartPoints();
				loadCartPointsFlg = true;
				this.notify();
			}
		}
	}
	
	private class loadAmount extends Thread{
		public int amount;
		
		public void run(){
				synchronized (this) {
					amount = ShoppingCart.getShoppingCartInstance(context).getTotalCount(0);
					loadAmoutFlg = true;
					this.notify();
			}
		}
	}
	
	private class loadSum extends Thread{
		public float sum;
		
		public void run(){
				synchronized (this) {
					ShoppingCart cart = ShoppingCart.getShoppingCartInstance(context);
					sum = cart.getCartTotal();
					loadSumFlg = true;
					this.notify();
			}
		}
	}
	
	private class loadGoodsList extends Thread{
		public ArrayList<HashMap<String, Object>> goods;
		
		public void run(){
			synchronized (this) {
				try {
				ShoppingCart cart = ShoppingCart.getShoppingCartInstance(context);
				goods = cart.getCartGoods();
				loadGoodsFlg = true;
				this.notify();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}	
	}

}
