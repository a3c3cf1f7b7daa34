/*
 * Tests the store screen, menu entry 8, against seeded server data of two items. It covers what is
 * listed for a user, keyword search, liking an item into the shopping cart, buying through the
 * billing helper, and the message shown when no listing exists. Each test opens a fresh
 * MainActivity through openStore, which also sets the main field that later helpers use, and waits
 * for the list adapter before reading it.
 */
package com.minevik.flatdesign;

import static com.minevik.Background.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.IabHelper;
import com.minevik.Screens;
import com.minevik.Users;
import com.minevik.flatdesign.model.CartList;
import com.minevik.flatdesign.model.KriyaItem;
import com.minevik.flatdesign.model.StoreItem;
import com.minevik.privotor.R;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseReset;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Against the store data that server/start.sh seeds (server/seed).
 */
@RunWith(RobolectricTestRunner.class)
public class StoreListingTest {
	/**
	 * Set by openStore, so any helper that uses it must run after the store has been opened.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Users.loggedInWithProfile();
	}

	@After
	public void tearDown() {
		IabHelper.reset();
		ParseReset.destroy();
	}

	private View openStore() {
		main = Screens.main();
		return Screens.menu(main, 8).getView();
	}

	private static List<String> names(View store) {
		ListAdapter adapter = ((ListView) store.findViewById(R.id.lst_kriyas)).getAdapter();
		List<String> names = new ArrayList<String>();
		// A null adapter gives an empty list instead of failing.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			names.add(((StoreItem) adapter.getItem(i)).getName());
		return names;
	}

	private static View loaded(View store) {
		waitFor(() -> ((ListView) store.findViewById(R.id.lst_kriyas)).getAdapter() != null);
		return store;
	}

	private static View detail(View store, int item) {
		ListView list = (ListView) store.findViewById(R.id.lst_kriyas);
		// Clicks the given position with a null view, then returns the detail pane shown for the
		// clicked item.
		list.performItemClick(null, item, item);
		return store.findViewById(R.id.detail);
	}

	@Test
	public void storeListsWhatTheUserDoesNotOwnAndSearches() throws Exception {
		ParseObject owned = new ParseObject("User_Owned");
		owned.put("user", ParseUser.getCurrentUser());
		owned.put("kriya_name", "Seven Wave Sat Nam Meditation");
		// Owning a kriya by name must hide it from the store, leaving one of the two seeded items.
		owned.pin();
		View store = loaded(openStore());
		assertEquals(List.of("Laya Yoga Meditation"), names(store));

		// After unpinning, a fresh store lists both items; the keyword then narrows the list at
		// once, with no wait.
		owned.unpin();
		store = loaded(openStore());
		assertEquals(List.of("Laya Yoga Meditation", "Seven Wave Sat Nam Meditation"), names(store));
		((EditText) store.findViewById(R.id.keyword)).setText("spine");
		assertEquals(List.of("Seven Wave Sat Nam Meditation"), names(store));
	}

	@Test
	public void likeAddsTheItemToTheCartOnce() throws Exception {
		View item = detail(loaded(openStore()), 0);
		assertEquals("Laya Yoga Meditation", ((TextView) item.findViewById(R.id.text_name)).getText().toString());
		assertEquals("$1.99", ((TextView) item.findViewById(R.id.text_price)).getText().toString());
		item.findViewById(R.id.btn_like).performClick();
		// The first like adds one cart row. The second must show a toast and add nothing, so the
		// single entry keeps its SKU.
		waitFor(() -> CartList.getStoreList().size() == 1);
		item.findViewById(R.id.btn_like).performClick();
		waitFor(() -> "You have already added Laya Yoga Meditation to your shopping cart".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("laya_yoga_meditation", CartList.getStoreList().get(0).getSku());
		// Back must close the detail pane.
		main.onBackPressed();
		assertEquals(View.GONE, item.getVisibility());
	}

	private List<String> kriyaList() {
		ListAdapter adapter = ((ListView) main.getContent().getView().findViewById(R.id.lst_kriyas)).getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			titles.add(((KriyaItem) adapter.getItem(i)).get_title());
		return titles;
	}

	@Test
	public void buyingGetsTheKriyaOnlyWhenPaid() throws Exception {
		View item = detail(loaded(openStore()), 0);
		item.findViewById(R.id.btn_love).performClick();
		// Without a paid SKU, the purchase fails with a toast and writes no purchased file.
		assertEquals("The purchase did not go through.", ShadowToast.getTextOfLatestToast());
		assertFalse(main.getFileStreamPath("purchased").exists());

		IabHelper.markPaid("laya_yoga_meditation");
		item.findViewById(R.id.btn_love).performClick();
		// A paid purchase returns to the kriya list with the new kriya last, a file named after
		// its SKU in app storage, and a User_Owned row carrying that SKU.
		waitFor(() -> main.getContent() instanceof SwipeActivity && main.getContent().getView() != null);
		assertEquals("Laya Yoga Meditation", kriyaList().get(kriyaList().size() - 1));
		assertTrue(main.getFileStreamPath("laya_yoga_meditation").exists());
		ParseQuery<ParseObject> owned = ParseQuery.getQuery("User_Owned");
		owned.whereEqualTo("user", ParseUser.getCurrentUser());
		owned.fromLocalDatastore();
		assertEquals("laya_yoga_meditation", owned.getFirst().getString("google_sku"));
	}

	@Test
	public void withoutAListingTheStoreSaysToTryAgainLater() throws Exception {
		ParseObject listing = ParseQuery.getQuery("Listing").getFirst();
		ParseFile file = listing.getParseFile("store_listing");
		// Deletes the server listing so the store has nothing to load. The finally block saves a
		// new Listing with the same file, so other tests still find the seeded data even if an
		// assertion fails.
		listing.delete();
		try {
			openStore();
			waitFor(() -> "Please try again later".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("Please check back later!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			ParseObject restored = new ParseObject("Listing");
			restored.put("store_listing", file);
			restored.save();
		}
	}
}
