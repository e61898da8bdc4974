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
public class T {
	private float ratio;

	private boolean enabled;
	private Bitmap bitmap;
	private String path;
	private String headline;
	private int count;
	private String query;
	private float score;

	/* 图片路径 */
	private String url;
	/* 图片标识 */
	private String text;
	/* 图片按钮点击索引 */
	private int rank;
	/* 文字框表头 */
	private String label;

	public double getJ() {
		return price;
	}

	public void setJ(double price) {
		this.price = price;
	}

	private int offset;

	public String getQ() {
		return query;
	}

	public void setQ(String query) {
		this.query = query;
	}

	public String getH() {
		return headline;
	}

	public void setH(String headline) {
		this.headline = headline;
	}

	public int getU() {
		return count;
	}

	public void setU(int count) {
		this.count = count;
	}

	public float getK() {
		return score;
	}

	public void setK(float score) {
		this.score = score;
	}

	private double price;

	public String getP() {
		return path;
	}

	public void setP(String path) {
		this.path = path;
	}

	public int getR() {
		return rank;
	}

	public void setR(int rank) {
		this.rank = rank;
	}

	public int getO() {
		return offset;
	}

	public void setO(int offset) {
		this.offset = offset;
	}

	public String getURL() {
		return url;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public String getT() {
		return text;
	}

	public void setT(String text) {
		this.text = text;
	}

	public void setBL(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean getBL() {
		return enabled;
	}

	public float getF() {
		return ratio;
	}

	public void setF(float fValue) {
		this.ratio = fValue;
	}

	public Bitmap getB() {
		return bitmap;
	}

	public void setB(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setL(String label) {
		this.label = label;
	}

	public String getL() {
		return label;
	}

	/* 属性 */
	private Map<String, Object> properties;

	public void setM(Map<String, Object> properties) {
		this.properties = properties;
	}

	public Map<String, Object> getM() {
		return properties;
	}
}
