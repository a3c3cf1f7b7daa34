/*
 * Mutable holder of a cart entry's name, SKU and price, filled through its setters; no value is
 * checked.
 */
package com.minevik.flatdesign.model;

/**
 * One Shopping_Cart entry as CartList reads it from the local datastore.
 */
public class CartItem {
	String name;
	String sku;
	double price;

	public String getName() {return name;}
	public void setName(String name) {this.name = name;}
	public String getSku() {return sku;}
	public void setSku(String sku) {this.sku = sku;}
	public double getPrice() {return price;}
	public void setPrice(double price) {this.price = price;}
}
