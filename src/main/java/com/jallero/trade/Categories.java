/*
 * Holds a category id and a flag for whether that category's product list is shown.
 */
package com.jallero.trade;

public class Categories {

	private String categoryId;
	// 是否显示该分类下的商品列表
	private boolean listProduct;
	
	
}
