/*
 * Stand-in for Google Play in-app billing (a billing service, not rebuilt here). The store answers
 * unpaid: nothing is owned and no purchase goes through. Only a test's own call, markPaid, makes it
 * report an item bought, as if the user had paid for it in the store.
 */
package com.android.vending.billing;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(boolean success, String sku);
	}

	private static final Set<String> paid = new HashSet<String>();
	private static final Set<String> owned = new HashSet<String>();

	/** For tests only: the store will report this item bought once it is purchased. */
	public static void markPaid(String sku) {
		paid.add(sku);
	}

	/** For tests only: back to a store where nothing is paid or owned. */
	public static void reset() {
		paid.clear();
		owned.clear();
	}

	public IabHelper(Activity activity) {
	}

	/** The items this user owns. */
	public List<String> queryOwnedSkus() {
		return new ArrayList<String>(owned);
	}

	/** Buys the item: it goes through only when it has been paid for. */
	public void launchPurchaseFlow(Activity activity, String sku, OnIabPurchaseFinishedListener listener) {
		boolean success = paid.contains(sku);
		if (success)
			owned.add(sku);
		// Answers the listener at once, with no store screen; in the real billing flow the answer
		// comes only after the store's activity returns its result.
		listener.onIabPurchaseFinished(success, sku);
	}
}
