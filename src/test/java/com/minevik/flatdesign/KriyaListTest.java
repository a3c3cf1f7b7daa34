/*
 * Tests the kriya list of MainActivity. Each test starts as a fresh user with a profile, builds
 * the main screen, and reads rows through the list's adapter. Favorites are checked in two places:
 * the Favorites object in the local datastore and the list KriyaList reads back. Purchase state
 * and Parse are reset after each test.
 */
package com.minevik.flatdesign;

import static com.minevik.Background.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.IabHelper;
import com.minevik.Screens;
import com.minevik.Users;
import com.minevik.flatdesign.adapter.SwipeAdapter;
import com.minevik.flatdesign.model.KriyaItem;
import com.minevik.flatdesign.model.KriyaList;
import com.minevik.kriyas.KriyaFragmentActivity;
import com.minevik.privotor.R;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseReset;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KriyaListTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Users.loggedInWithProfile();
		main = Screens.main();
	}

	@After
	public void tearDown() {
		IabHelper.reset();
		ParseReset.destroy();
	}

	/**
	 * The list is looked up on each call, so after a menu switch it finds the list of the newly
	 * shown content.
	 */
	private ListView list() {
		return (ListView) main.getContent().getView().findViewById(R.id.lst_kriyas);
	}

	private View row(int position) {
		// Passing null asks the adapter for a newly built row rather than a recycled one.
		return list().getAdapter().getView(position, null, list());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private List<String> titles() throws Exception {
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = list().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			titles.add(((KriyaItem) adapter.getItem(i)).get_title());
		return titles;
	}

	/**
	 * getFirst throws when no Favorites object exists, so this expects one to have been saved for
	 * the current user.
	 */
	private List<Object> storedFavorites() throws Exception {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Favorites");
		query.whereEqualTo("user", ParseUser.getCurrentUser());
		query.fromLocalDatastore();
		return query.getFirst().getList("favorites");
	}

	private List<String> favoritesFile() throws Exception {
		List<String> titles = new ArrayList<String>();
		for (KriyaItem item : KriyaList.getKriyaList(main, true))
			titles.add(item.get_title());
		return titles;
	}

	@Test
	public void listShowsEveryKriyaWithItsTimeAndLocksThePremiumOnes() throws Exception {
		// Three kriyas appear in a fixed order, and only the third shows its lock.
		assertEquals(List.of("Sat Kriya", "Kriya for Elevation", "Kriya for the Lymph Glands"), titles());
		String[] times = {"11 min", "14 min", "10 min"};
		int[] locks = {View.GONE, View.GONE, View.VISIBLE};
		for (int i = 0; i < 3; i++) {
			assertEquals(times[i], text(row(i), R.id.time));
			assertEquals(locks[i], row(i).findViewById(R.id.lock).getVisibility());
		}
	}

	@Test
	public void loveAddsThenRemovesTheFavorite() throws Exception {
		row(0).findViewById(R.id.btn_love).performClick();
		assertEquals(List.of("Sat Kriya"), storedFavorites());
		assertEquals(List.of("Sat Kriya"), favoritesFile());

		row(0).findViewById(R.id.btn_love).performClick();
		assertEquals(List.of(), storedFavorites());
		assertEquals(List.of(), favoritesFile());
	}

	@Test
	public void aRecycledRowShowsItsOwnLoveAndAMissingContentFileNoDescription() throws Exception {
		row(0).findViewById(R.id.btn_love).performClick();
		// Tapping menu entry 0 shows the list again, so row 0 is built anew and must still show as
		// loved.
		Screens.menu(main, 0);
		View recycled = row(0);
		ImageView love = (ImageView) recycled.findViewById(R.id.btn_love);
		assertEquals(R.drawable.ic_action_important, shadowOf(love.getDrawable()).getCreatedFromResId());
		// Rebinding that same view to row 1, which is not a favorite, must switch the icon back to
		// not important.
		list().getAdapter().getView(1, recycled, list());
		assertEquals(R.drawable.ic_action_not_important, shadowOf(love.getDrawable()).getCreatedFromResId());
		// A content file that does not exist gives four empty texts, as Parser.getInfo does when
		// reading fails.
		assertArrayEquals(new String[] {"", "", "", ""}, ((SwipeAdapter) list().getAdapter()).getInfo("missing", "internal"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aSampledDecodeReadsTheWholePictureFromAStream() throws Exception {
		try (FileOutputStream out = main.openFileOutput("picture.png", 0)) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A 64 pixel square requested at 16 by 16 must decode 32 wide. The second call casts to
		// InputStream so the other overload is chosen, and both must give the same width.
		assertEquals(32, SwipeAdapter.decodeSampledBitmapFromResource(16, 16, main.openFileInput("picture.png")).getWidth());
		assertEquals(32, SwipeAdapter.decodeSampledBitmapFromResource(16, 16, (InputStream) main.openFileInput("picture.png")).getWidth());
	}

	@Test
	public void favoritesScreenShowsTheFavoritesAndLosesOneOnLove() throws Exception {
		// Loving row 2 before row 0 makes the favorites screen list Lymph Glands first, in the
		// order the favorites were added.
		row(2).findViewById(R.id.btn_love).performClick();
		row(0).findViewById(R.id.btn_love).performClick();
		assertTrue(Screens.menu(main, 1) instanceof Favorites);
		assertEquals(List.of("Kriya for the Lymph Glands", "Sat Kriya"), titles());

		// Row 0 on the favorites screen is now Lymph Glands, so its love click removes that one,
		// and both the list and the datastore shrink to Sat Kriya.
		row(0).findViewById(R.id.btn_love).performClick();
		assertEquals(List.of("Sat Kriya"), titles());
		assertEquals(List.of("Sat Kriya"), storedFavorites());
	}

	@Test
	public void detailPaneShowsTheKriyaAndBackReturns() throws Exception {
		// btn_like opens the detail pane within the same screen; back hides it and shows the list
		// again instead of leaving.
		row(0).findViewById(R.id.btn_like).performClick();
		View detail = main.getContent().getView().findViewById(R.id.detail);
		assertEquals(View.VISIBLE, detail.getVisibility());
		assertEquals("Sat Kriya", text(detail, R.id.text_name));
		assertEquals("Kundalini Yoga manual", text(detail, R.id.text_source));
		assertTrue(text(detail, R.id.text_desc).startsWith("Sat Kriya works"));
		main.onBackPressed();
		assertEquals(View.GONE, detail.getVisibility());
		assertEquals(View.VISIBLE, list().getVisibility());
	}

	@Test
	public void startOpensThePlayerButAPremiumKriyaAsksForPurchaseWhileUnpaid() throws Exception {
		// Row 2 is the locked kriya: clicking it shows a toast mentioning premium and starts
		// nothing, while the start button on row 0 opens the player with title, name and location
		// extras.
		list().performItemClick(row(2), 2, 2);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("premium"));
		assertNull(shadowOf(main).getNextStartedActivity());

		row(0).findViewById(R.id.btn_start).performClick();
		Intent player = shadowOf(main).getNextStartedActivity();
		assertEquals(KriyaFragmentActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("Sat Kriya", player.getStringExtra("title"));
		assertEquals("sat_kriya", player.getStringExtra("name"));
		assertEquals("raw", player.getStringExtra("location"));
	}
}
