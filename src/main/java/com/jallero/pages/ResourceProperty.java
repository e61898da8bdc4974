/*
 * Holds the values for one Resource entry. It has a set of typed slots (numbers, a flag, a bitmap
 * and strings) and a free-form string-keyed map, each reached through a plain getter and setter
 * pair with no checks or conversion. The pages in this document fill only the map or the text
 * slot, then hand the object to Resource.setProperty. Readers then look values up by the same keys
 * the page used.
 */
package com.jallero.pages;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * The object is a property of Resource, for
 * contains all values in this application interface.
 * 
 * 这对象是Resource的属性，包含此页面中的所有属性值
 * 
 */
public class ResourceProperty {
	/**
	 * Backs getFloat/setFloat. The generic slots floatValue, enabled, intValue and doubleValue
	 * have accessors named after their type rather than after the field.
	 */
	private float floatValue;

	private boolean enabled;
	private Bitmap bitmap;
	private String description;
	private String headline;
	private int count;
	private String color;
	private float marketPrice;

	/* 图片路径 */
	private String url;
	/* 图片标识 */
	private String text;
	/* 图片按钮点击索引 */
	private int rank;
	/* 文字框表头 */
	private String link;

	public double getDouble() {
		return doubleValue;
	}

	public void setDouble(double doubleValue) {
		this.doubleValue = doubleValue;
	}

	private int intValue;

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public float getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(float marketPrice) {
		this.marketPrice = marketPrice;
	}

	private double doubleValue;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getInt() {
		return intValue;
	}

	public void setInt(int intValue) {
		this.intValue = intValue;
	}

	public String getURL() {
		return url;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setBoolean(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean getBoolean() {
		return enabled;
	}

	public float getFloat() {
		return floatValue;
	}

	public void setFloat(float fValue) {
		this.floatValue = fValue;
	}

	public Bitmap getImage() {
		return bitmap;
	}

	public void setImage(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLink() {
		return link;
	}

	/* 属性 */
	private Map<String, Object> properties;

	/**
	 * Keeps the caller's map itself, not a copy, so later puts into that map show through getMap.
	 * A null argument is stored as given, and getMap then returns null.
	 */
	public void setMap(Map<String, Object> properties) {
		this.properties = properties;
	}

	public Map<String, Object> getMap() {
		return properties;
	}
}
