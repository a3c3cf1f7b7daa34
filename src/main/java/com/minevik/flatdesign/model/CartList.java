/*
 * Copies name, sku and price from every Shopping_Cart object in the Parse local datastore into new
 * CartItem objects.
 */
package com.minevik.flatdesign.model;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class CartList {
	public static ArrayList<CartItem> getStoreList() {
		
		ArrayList<CartItem> resultList = new ArrayList<CartItem>();
		
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Shopping_Cart");
		query.fromLocalDatastore();
			
		try {
			List<ParseObject> obj = query.find();
			for(int i = 0; i < obj.size(); i++) {
				ParseObject o = obj.get(i);
				String s = o.getString("name");
				String sku = o.getString("sku");
				double price = o.getDouble("price");
				CartItem c = new CartItem();
				c.setName(s);
				c.setPrice(price);
				c.setSku(sku);
				resultList.add(c);
			}
		} catch (ParseException e) {
			// A failed query is printed and the method returns an empty list, never null.
			e.printStackTrace();
		}
			 

		return resultList;
	}
}
