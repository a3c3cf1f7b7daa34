/*
 * Mutable holder for one store listing, filled field by field by StoreList, which copies each text
 * value unchanged from the listing JSON.
 */
package com.minevik.flatdesign.model;

import android.widget.ImageView;

public class StoreItem {
	String name;
	String description;
	/**
	 * The price stays the listing's text, unparsed, unlike the double that CartList passes to
	 * CartItem.
	 */
	String price;
	String google_sku;
	String full_image_name;
	String content_loc;
	String content_url;
	/**
	 * StoreList leaves this view and isDone at their defaults, null and false.
	 */
	ImageView iv;
	boolean isDone;
	public ImageView getIv() {
		return iv;
	}
	public void setIv(ImageView iv) {
		this.iv = iv;
	}
	public String getContent_loc() {
		return content_loc;
	}
	public String getContent_url() {
		return content_url;
	}
	public String getFull_image_name() {
		return full_image_name;
	}
	public String getDescription() {
		return description;
	}
	public String getGoogle_sku() {
		return google_sku;
	}
	public String getName() {
		return name;
	}
	public String getPrice() {
		return price;
	}
	public void setContent_loc(String content_loc) {
		this.content_loc = content_loc;
	}
	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setFull_image_name(String full_image_name) {
		this.full_image_name = full_image_name;
	}
	public void setGoogle_sku(String google_sku) {
		this.google_sku = google_sku;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public boolean isDone() {
		return isDone;
	}
	public void setDone(boolean isDone) {
		this.isDone = isDone;
	}
	
	
}
