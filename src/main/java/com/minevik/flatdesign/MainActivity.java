/*
 * Hosts the side menu in menu_frame and the chosen screen in content_frame, and picks the profile
 * form or SwipeActivity at first creation depending on whether a UserInfo row exists. Content
 * fragments call back into it: switchContent swaps the pane, in2ndLayout and setButtonList track
 * whether a detail pane is up so the back key can reach GoBack, and the settings form registers
 * itself to receive a picked photo. Purchase state is read once at creation into isPremium and
 * kriyasOwned; a bought kriya is then recorded by RecordPurchase off the main thread before the
 * menu shows the listing.
 */
package com.minevik.flatdesign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.android.vending.billing.IabHelper;
import com.minevik.privotor.Login;
import com.minevik.privotor.R;
import com.minevik.profile.ProfileFragment;
import com.minevik.settings.SettingsFragment;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the side menu (MenuFragment) beside the content of the chosen entry. The home
 * button shows and hides the menu. Purchases go to the in-app billing.
 */
public class MainActivity extends FragmentActivity {
	public static final String PREMIUM_SKU = "premium";
	/**
	 * Compared with the low 16 bits of the incoming request code in onActivityResult.
	 */
	private static final int SELECT_PHOTO = 400;

	private IabHelper billing;
	private boolean isPremium;
	/**
	 * Starts with every owned SKU, the premium one included when owned, and gains one entry per
	 * successful kriya purchase.
	 */
	private List<Object> kriyasOwned = new ArrayList<Object>();
	/**
	 * True while the content shows a detail pane; in2ndLayout sets it, and setButtonList or a back
	 * press handed to goBack clears it.
	 */
	private boolean in2ndLayout;
	private String currentName;
	private SettingsFragment settingsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		billing = new IabHelper(this);
		// Ownership is queried only here; later purchases update the fields in memory, and a new
		// creation reads it afresh.
		List<String> owned = billing.queryOwnedSkus();
		isPremium = owned.contains(PREMIUM_SKU);
		kriyasOwned.addAll(owned);
		// Only on first creation: after a recreation the fragment manager restores both panes, and
		// replacing them would throw that state away.
		if (savedInstanceState == null) {
			// A user without a profile (UserInfo) is asked for one first.
			ParseQuery<ParseObject> profile = ParseQuery.getQuery("UserInfo");
			profile.whereEqualTo("user", ParseUser.getCurrentUser());
			// The count reads the local datastore synchronously; if it throws, profiles stays 0
			// and the profile form is shown.
			profile.fromLocalDatastore();
			int profiles = 0;
			try {
				profiles = profile.count();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.menu_frame, new MenuFragment())
					.replace(R.id.content_frame, profiles > 0 ? new SwipeActivity() : new ProfileFragment())
					.commit();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// a long press on the user's photo changes it
		getMenuFragment().changePic();
	}

	public MenuFragment getMenuFragment() {
		// Null until the transaction committed in onCreate has been executed.
		return (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_frame);
	}

	public Fragment getContent() {
		return getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Shows the fragment in the content pane. */
	public void switchContent(Fragment fragment) {
		setTitle(R.string.app_name);
		// commit is asynchronous, so getContent still returns the old fragment until the
		// transaction runs.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
	}

	/** The class name of the menu entry on show. */
	public void setArgs(String name) {
		currentName = name;
	}

	/** The content shows its list again. */
	public void setButtonList() {
		in2ndLayout = false;
	}

	/** The content shows a detail pane: back returns to its list. */
	public void in2ndLayout() {
		in2ndLayout = true;
	}

	@Override
	public void onBackPressed() {
		Fragment content = getContent();
		// The press goes to goBack only when the flag is set and the content implements GoBack;
		// the flag is cleared first, so the next press takes the default path and leaves.
		if (in2ndLayout && content instanceof GoBack) {
			in2ndLayout = false;
			((GoBack) content).goBack();
		} else
			super.onBackPressed();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, android.view.MenuItem item) {
		// The up button enabled in onCreate toggles the menu pane between shown and gone instead
		// of navigating.
		if (item.getItemId() == android.R.id.home) {
			View menu = findViewById(R.id.menu_frame);
			menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	public void setSettingsFragment(SettingsFragment fragment) {
		settingsFragment = fragment;
	}

	public void changeTheme() {
		setTitle(R.string.txt_menu_settings);
	}

	public void changeSettingsTheme() {
		setTitle(R.string.txt_menu_profile);
	}

	public void changeTimerTheme() {
		setTitle(R.string.txt_menu_timer);
	}

	/** Shows the user's name, level and photo anew. */
	public void updateMenuFrag() {
		getMenuFragment().setupLayout();
		getMenuFragment().changePic();
	}

	/**
	 * The photo that the profile form picked (its fragment doesn't take the result itself).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The mask keeps the low 16 bits, where the support FragmentActivity leaves a fragment's
		// own request code, so a pick started by the settings fragment still matches; isShown
		// requires that form to be on screen.
		if ((requestCode & 0xffff) == SELECT_PHOTO && resultCode == RESULT_OK && settingsFragment != null
				&& settingsFragment.userImage != null && settingsFragment.userImage.isShown()) {
			try {
				// If opening the chosen image throws, the exception is printed and the current
				// photo stays.
				Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
				settingsFragment.yourSelectedImage = bitmap;
				settingsFragment.userImage.setImageBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean getIsPremium() {
		return isPremium;
	}

	/** The kriyas bought in the store. */
	public List<Object> getKriyasOwned() {
		return kriyasOwned;
	}

	/** Buys the premium version, which opens the premium kriyas, sadhanas, the timer and nearby. */
	public void purchase() {
		billing.launchPurchaseFlow(this, PREMIUM_SKU, new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(boolean success, String sku) {
				if (success) {
					// Only the flag in memory changes; a later creation learns of the purchase
					// from queryOwnedSkus.
					isPremium = true;
					Toast.makeText(MainActivity.this, "Thank you! Premium is unlocked.", Toast.LENGTH_LONG).show();
				} else
					Toast.makeText(MainActivity.this, "This needs the premium version. The purchase did not go through.", Toast.LENGTH_LONG).show();
			}
		});
	}

	/** Buys a kriya of the store; a bought kriya is recorded and joins the Kriya list. */
	public void buyKriya(String sku) {
		billing.launchPurchaseFlow(this, sku, new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(boolean success, String sku) {
				if (success) {
					// The SKU joins kriyasOwned at once, before the background recording has
					// finished or even succeeded.
					kriyasOwned.add(sku);
					new RecordPurchase().execute(sku);
				} else
					Toast.makeText(MainActivity.this, "The purchase did not go through.", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Records a bought kriya as the log in does for the kriyas owned: a User_Owned row, its
	 * content downloaded and unzipped, its entry added to the "purchased" file.
	 */
	class RecordPurchase extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... sku) {
			try {
				JSONArray purchased = new JSONArray();
				// A missing or unreadable purchased file leaves the empty array, so the first
				// purchase starts a new list.
				try {
					purchased = (JSONArray) ((JSONObject) new JSONParser().parse(
							new InputStreamReader(openFileInput("purchased")))).get("kriyas");
				} catch (Exception e) {
					// nothing bought yet
				}
				Login.addPurchased(MainActivity.this, sku[0], purchased);
				// The last element is taken as the new kriya after addPurchased; with an empty
				// array get(-1) throws, which ends in the null result and the failure toast.
				JSONObject kriya = (JSONObject) purchased.get(purchased.size() - 1);
				Login.writePurchasedToList(MainActivity.this, purchased);
				ParseObject owned = new ParseObject("User_Owned");
				owned.put("user", ParseUser.getCurrentUser());
				owned.put("google_sku", sku[0]);
				owned.put("kriya_name", kriya.get("name"));
				// pin stores the row in the local datastore at once so local queries see it;
				// saveEventually queues the upload for when the network allows.
				owned.pin();
				owned.saveEventually();
				return kriya;
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception in the steps above comes back as null, which onPostExecute reports
				// with a toast.
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject kriya) {
			if (kriya == null) {
				Toast.makeText(MainActivity.this, "The kriya could not be downloaded. Please try again later.", Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(MainActivity.this, kriya.get("name") + " is added to your kriyas", Toast.LENGTH_LONG).show();
			MenuFragment menu = getMenuFragment();
			// The listing is shown first, then its fragment is scrolled to the end, where the last
			// entry of purchased lies.
			menu.switchToListing();
			((SwipeActivity) menu.current_fragment).scrollToBottom();
		}
	}
}
