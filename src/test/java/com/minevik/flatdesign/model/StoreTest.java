/*
 * Checks the two model loaders against seeded Parse data: StoreList reading the server's listing
 * file into two StoreItems, and CartList reading Shopping_Cart rows pinned to the local datastore.
 */
package com.minevik.flatdesign.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.parse.ParseObject;
import com.parse.ParseReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Against the Parse server that server/start.sh runs and seeds.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	@After
	public void tearDown() {
		ParseReset.destroy();
	}

	@Test
	public void storeListingFallsBackToTheServersListingFile() throws Exception {
		ArrayList<StoreItem> items = StoreList.getStoreList();
		assertNotNull(items);
		// Two seeded items, with Laya Yoga first; its price stays the text 1.99.
		assertEquals(2, items.size());
		StoreItem laya = items.get(0);
		assertEquals("Laya Yoga Meditation", laya.getName());
		assertEquals("1.99", laya.getPrice());
		assertEquals("laya_yoga_meditation", laya.getGoogle_sku());
		assertEquals("laya_yoga_meditation.zip", laya.getContent_url());
	}

	@Test
	public void cartListReadsTheLocalShoppingCart() throws Exception {
		ParseObject a = new ParseObject("Shopping_Cart");
		a.put("name", "Laya Yoga Meditation");
		a.put("sku", "laya_yoga_meditation");
		a.put("price", 1.99);
		ParseObject b = new ParseObject("Shopping_Cart");
		b.put("name", "Seven Wave Sat Nam Meditation");
		b.put("sku", "seven_wave_satnam_meditation");
		b.put("price", 0.99);
		ParseObject.pinAll(Arrays.asList(a, b));

		ArrayList<CartItem> cart = CartList.getStoreList();
		assertEquals(2, cart.size());
		// The cart's order is not asserted, so the Laya row is picked by its SKU.
		CartItem first = cart.get(0).getSku().equals("laya_yoga_meditation") ? cart.get(0) : cart.get(1);
		assertEquals("Laya Yoga Meditation", first.getName());
		assertEquals(1.99, first.getPrice(), 0.001);
	}
}
