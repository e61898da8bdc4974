/*
 * Holds one piece of page data: an id, an int type and a ResourceProperty. Each typed getter
 * (image, text, float, link, map, boolean, URL) forwards to that property. Pages such as
 * ProductPage and ReviewsPage build one per value and store them in lists under string keys.
 * writeToParcel flattens the id, the type and the property's image, link, text and float into a
 * map written to an Android Parcel.
 */
package com.jallero.pages;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class Resource implements Parcelable {
	private String id;
	private int type;
	/**
	 * Must be set before any forwarding getter or writeToParcel runs, since each of them
	 * dereferences it.
	 */
	private ResourceProperty property;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * resource type
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ResourceProperty getProperty() {
		return property;
	}

	public void setProperty(ResourceProperty property) {
		this.property = property;
	}

	public Bitmap getImage() {
		return property.getImage();
	}

	public String getText() {
		return property.getText();
	}

	public float getFloat() {
		return property.getFloat();
	}

	public String getLink() {
		return property.getLink();
	}

	public Map<String, Object> getMap() {
		return property.getMap();
	}

	public boolean getBoolean() {
		return property.getBoolean();
	}

	public String getImageURL() {
		return property.getURL();
	}

	public Resource() {
	}

	@Override
	public int describeContents() {
		// Zero marks the contents as holding no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The values go into a HashMap written with writeMap, so they are read back by key rather
		// than by position. The property's map, boolean and URL are not included.
		Map<String, Object> parcelableMap = new HashMap<String, Object>();
		parcelableMap.put("id", this.id);
		parcelableMap.put("type", this.type);
		parcelableMap.put("bitmap", this.getImage());
		parcelableMap.put("link", this.getLink());
		parcelableMap.put("text", this.getText());
		parcelableMap.put("float", this.getFloat());
		dest.writeMap(parcelableMap);
	}

	public static Map<String, String> linkParse(String link) {
		Map<String, String> linkParse = new HashMap<String, String>();
		return linkParse;
	}

}
