/*
 * Builds the side menu that MainActivity shows: a header with the user's name, yoga level and
 * photo, and a list of entries that each map to a screen class. onCreateView inflates the layout.
 * setupLayout then fills the header, first from shared preferences and then from the locally
 * stored UserInfo record. initialiseMenuItems fills the list through finish. A tap goes to
 * onItemClick, which either asks MainActivity to purchase, starts NearbyActivity, or builds the
 * entry's fragment and hands it to MainActivity.switchContent through switchFragment. The UserInfo
 * record that setupLayout keeps in user_info is the one onActivityResult later updates with a
 * photo picked from the gallery.
 */
package com.minevik.flatdesign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.minevik.basics.BasicListingFragment;
import com.minevik.flatdesign.adapter.MenuAdapter;
import com.minevik.flatdesign.model.MenuItem;
import com.minevik.privotor.R;
import com.minevik.nearby.NearbyActivity;
import com.minevik.numerology.NumerologyFragment;
import com.minevik.profile.ProfileComplete;
import com.minevik.profile.ProfileFragment;
import com.minevik.settings.SettingsFragment;
import com.minevik.utils.Utils;
import com.privotor.timer.TimerModule;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.parse.FindCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends Fragment implements AdapterView.OnItemClickListener{

	/**
	 * Request code that changePic passes to startActivityForResult; onActivityResult matches on
	 * it.
	 */
	private static final int SELECT_PHOTO = 400;
	ListView listView;
	Fragment current_fragment;
	View vw_layout;
	ArrayList<MenuItem> lstMenuItems;
	/**
	 * Set by the setupLayout query callback and null until that query finds a record;
	 * onActivityResult only uploads a picked photo once it is set.
	 */
	ParseObject user_info;
	CircularImageView user_pic;
	/**
	 * Class name and arguments of the last entry opened from the list; currentName is passed to
	 * MainActivity.setArgs, including from switchToListing, where it is still null if no entry has
	 * been opened yet.
	 */
	Bundle currentArgs;
	String currentName;
	boolean settings_page = false;
	MainActivity mainActivity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Without a parent container there is nothing to attach to, so no view is created.
		if (container == null) {
            return null;
        }
		mainActivity = (MainActivity) getActivity();
		vw_layout = inflater.inflate(R.layout.fragment_menu, container, false);
		// Must run after inflating, because setupLayout looks its views up in vw_layout.
		setupLayout();
		initialiseMenuItems(savedInstanceState);
		Utils.setFontAllView((ViewGroup)vw_layout);
		vw_layout.findViewById(R.id.adView).setVisibility(View.GONE);
        return vw_layout;
	}
	/**
	 * 
	 * Initiates the menu items with the correct icons and text.
	 * 
	 */
	private void initialiseMenuItems(Bundle args){
		listView = (ListView) vw_layout.findViewById(R.id.lst_menu);

		lstMenuItems = new ArrayList<MenuItem>();

			// The saved state Bundle is passed on unchanged as the arguments of every menu entry.
			finish(args);

		
		
	}
	
	/**
	 * To create new menu items, add here a new addMenuItem with the fragment class as
	 * the new screen to be displayed when the menu is clicked.
	 * 
	 */
	private void finish(Bundle args){

		addMenuItem(R.string.txt_menu_kriya, R.drawable.ico_kriya, SwipeActivity.class, args);
		addMenuItem(R.string.txt_menu_favorites, R.drawable.ico_star, Favorites.class, args);
		addMenuItem(R.string.txt_menu_progress, R.drawable.ico_progress, ProfileComplete.class, args);
		addMenuItem(R.string.txt_menu_nearby, R.drawable.ico_location, NearbyActivity.class, args);
		addMenuItem(R.string.txt_menu_numerology, R.drawable.ico_numerology, NumerologyFragment.class, args);
		addMenuItem(R.string.txt_menu_timer, R.drawable.ic_timer, TimerModule.class, args);
		addMenuItem(R.string.txt_menu_basics, R.drawable.ico_basic, BasicListingFragment.class, args);
		addMenuItem(R.string.txt_menu_settings, R.drawable.ico_settings, SettingsFragment.class, args);
		addMenuItem(R.string.txt_menu_store, R.drawable.ico_store, StoreListingFragment.class, args);
		// The adapter is set only after every entry is appended, and it gets the same list object.
		listView.setAdapter(new MenuAdapter(getActivity(), lstMenuItems));
		listView.setOnItemClickListener(this);
	}
	/**
	 * Appends to lstMenuItems, so the order of calls fixes each entry's list position, which
	 * onItemClick uses to fetch the item back from the adapter.
	 */
	private void addMenuItem(int labelID, int drawableId, Class cl, Bundle args){
		MenuItem mnu = new MenuItem(labelID, drawableId, cl, args);
		lstMenuItems.add(mnu);
	}

	/**
	 * Reads the current user's UserInfo from the local datastore only. If a record exists, the
	 * profile entry opens ProfileComplete; otherwise it opens ProfileFragment. Either way that
	 * entry is appended before the ones finish adds.
	 */
	public void checkProfile(final Bundle args){

		SharedPreferences prefs = getActivity().getSharedPreferences(
		    "Login", Context.MODE_PRIVATE);
		ParseQuery<ParseObject> query = ParseQuery.getQuery("UserInfo");
		ParseUser user = ParseUser.getCurrentUser();
		query.whereEqualTo("user", user);
		query.fromLocalDatastore();
		query.findInBackground(new FindCallback<ParseObject>() {
		    public void done(List<ParseObject> objects, ParseException e) {
		        // A failed query and an empty result both take the ProfileFragment branch.
		        if (e == null && objects.size() != 0) {
		        	addMenuItem(R.string.txt_menu_profile, R.drawable.ico_person, com.minevik.profile.ProfileComplete.class, args);
		        	finish(args);
		        	
		        }
		        else
		        {
		        	addMenuItem(R.string.txt_menu_profile, R.drawable.ico_person, com.minevik.profile.ProfileFragment.class, args);
		        	finish(args);
		        }
		    }
		});
	}
	public void switchToListing(){
		((MainActivity)getActivity()).setButtonList();
		// Returns to the SwipeActivity screen and resets currentPosition to 0, as if the first
		// entry had been chosen.
		current_fragment = new SwipeActivity();
        mainActivity = (MainActivity) getActivity();
        mainActivity.setArgs(currentName);
        currentPosition = 0;
		switchFragment(current_fragment);
	}
	/**
	 * List position of the last entry opened through the generic branch of onItemClick.
	 */
	int currentPosition;
	@Override
	public void onItemClick(AdapterView<?> adp, View listview, int position, long id) {
		((MainActivity)getActivity()).setButtonList();
		if(adp != null && adp.getAdapter() instanceof MenuAdapter){
			
			MenuAdapter menuAdp = (MenuAdapter) adp.getAdapter();
			MenuItem itm = menuAdp.getItem(position);
			// The timer entry opens only for premium users; everyone else is sent to purchase, and
			// the current screen stays as it is.
			if(itm.get_titleRes() == R.string.txt_menu_timer && !((MainActivity)getActivity()).getIsPremium()){
				((MainActivity)getActivity()).purchase();
			}else if(itm.get_titleRes() == R.string.txt_menu_nearby){
				if(((MainActivity)getActivity()).getIsPremium()){
					// Nearby runs as its own activity, not in the content area, and is also
					// premium only.
					Intent intent = new Intent(getActivity(), NearbyActivity.class);
					startActivity(intent);
					// If the last opened position was 6 or 8, the content area is reset to the
					// fragment of the first entry in the adapter.
					if(currentPosition == 8 || currentPosition == 6)
						switchFragment(Fragment.instantiate(getActivity(), menuAdp.getItem(0).get_class().getName(), menuAdp.getItem(0).get_args()));
					
				}else{
					((MainActivity)getActivity()).purchase();
				}
			}else{
		        // A new fragment instance is created on every tap, from the entry's class name and
		        // arguments.
		        current_fragment = Fragment.instantiate(getActivity(), itm.get_class().getName(), itm.get_args());
		        currentName = itm.get_class().getName();
		        currentArgs = itm.get_args();
		        mainActivity = (MainActivity) getActivity();
		        mainActivity.setArgs(currentName);
		        currentPosition = position;
				switchFragment(current_fragment);
			}
		}
	}

	/**
	 * 
	 * Method to switch the layout content. Takes as a parameter, the fragment to be charged.
	 * 
	 * @param fragment Fragment class to be added into the layout container
	 */
	private void switchFragment(Fragment fragment){
		// getActivity is null once the fragment is detached, for example when a callback arrives
		// late.
		if (getActivity() == null)
			return;
		if(getActivity() instanceof MainActivity){
			MainActivity mActivity = (MainActivity) getActivity();
			mActivity.switchContent(fragment);
		}
	}
	/**
	 * Determines the size to decode.
	 * 
	 * @param selectedImage
	 * @return Bitmap scaled down by a power of 2 while both sides stay at least 400px.
	 * @throws IOException
	 */
	private Bitmap decodeUri(Uri selectedImage) throws IOException {
	    
		// Decode image size
	    BitmapFactory.Options o = new BitmapFactory.Options();
	    // With this flag the decode only fills outWidth and outHeight and returns no pixels.
	    o.inJustDecodeBounds = true;
	    // The stream is opened a second time further down, because this first decode has already
	    // read it.
	    InputStream bounds = getActivity().getContentResolver().openInputStream(selectedImage);
	    BitmapFactory.decodeStream(bounds, null, o);
	    bounds.close();

	    // The new size we want to scale to
	    final int REQUIRED_SIZE = 400;

	    // Find the correct scale value. It should be the power of 2.
	    int width_tmp = o.outWidth, height_tmp = o.outHeight;
	    int scale = 1;
	    // For a 1600x1200 image: 800 and 600 both stay at or above 400, so scale becomes 2. Next,
	    // 400 and 300 fails because 300 is under 400, so the image decodes at about 800x600.
	    while (true) {
	        if (width_tmp/2 < REQUIRED_SIZE
	           || height_tmp/2 < REQUIRED_SIZE) {
	            break;
	        }
	        width_tmp /= 2;
	        height_tmp /= 2;
	        scale *= 2;
	    }

	    // Decode with inSampleSize
	    BitmapFactory.Options o2 = new BitmapFactory.Options();
	    // inSampleSize is the power of two found above; each side is divided by it while decoding.
	    o2.inSampleSize = scale;
	    InputStream picture = getActivity().getContentResolver().openInputStream(selectedImage);
	    Bitmap bitmap = BitmapFactory.decodeStream(picture, null, o2);
	    picture.close();
	    return bitmap;
	}
	/**
	 * Method used to setup the fragment. Used to initiate variables.
	 */
	public void setupLayout(){
		/**Change the name of the user*/
		SharedPreferences prefs = getActivity().getSharedPreferences(
				"Login", Context.MODE_PRIVATE);


				// The name saved under "Login" is shown at once, with "Unavailable" if none is
				// saved. A UserInfo record found below overwrites it.
				String user_name = prefs.getString("user_name", "Unavailable");
				final TextView fullNameTV = (TextView) vw_layout.findViewById(R.id.user_name);
				final TextView yogaLevelTV = (TextView) vw_layout.findViewById(R.id.category);
				fullNameTV.setText(user_name);
				
				/**Change the image*/
				user_pic = (CircularImageView) vw_layout.findViewById(R.id.user_image);
				ParseQuery<ParseObject> query = ParseQuery.getQuery("UserInfo");
				ParseUser user = ParseUser.getCurrentUser();
				query.whereEqualTo("user", user);
				query.fromLocalDatastore();
				query.findInBackground(new FindCallback<ParseObject>() {
				    public void done(List<ParseObject> objects, ParseException e){
				        if (e == null && (objects.size() != 0)) {
				        	 // Only the first matching record is used.
				        	 user_info = objects.get(0);
				        	 
				        		String first_name = user_info.getString("first_name");
				        		String last_name = user_info.getString("last_name");
				        		String yoga_level = user_info.getString("yoga_level");
				        		fullNameTV.setText(first_name +" "+ last_name);
				        		yogaLevelTV.setText(yoga_level);
				        		ParseFile  imageFile = (ParseFile) user_info.get("photo");
				        		if(imageFile != null){
				        		// The photo bytes arrive asynchronously and are decoded straight
				        		// into the header image; if the download fails, the header keeps
				        		// its current picture.
				        		imageFile.getDataInBackground(new GetDataCallback() {
				        			public void done(byte[] data, ParseException e) {
				        		        if (e == null) {
				        		            InputStream is = new ByteArrayInputStream(data);
				        		            Bitmap bmp = BitmapFactory.decodeStream(is);
				        		            user_pic.setImageBitmap(bmp);
				        		        }
				        		    }
				        		});
				        		}
				        }
				    
				}
             });
	}
	/**
	 * Needs user_pic, which setupLayout sets, so it only works after onCreateView. Returning false
	 * leaves the long press unconsumed.
	 */
	public void changePic(){
		user_pic.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);

			photoPickerIntent.setType("image/*");
			startActivityForResult(photoPickerIntent, SELECT_PHOTO);
				return false;
			}
		});
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) { 
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 

		// Only SELECT_PHOTO is handled; a cancelled pick or any other request code does nothing.
		switch(requestCode) { 
		case SELECT_PHOTO:
			if(resultCode == Activity.RESULT_OK){  
				Uri selectedImage = imageReturnedIntent.getData();

				try {
					Bitmap yourSelectedImage = decodeUri(selectedImage);
					user_pic.setImageBitmap(yourSelectedImage);
					// Without a profile (UserInfo) the picture is only shown, not saved.
					if (user_info == null)
						break;

					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value of 100 has no effect on the bytes.
					yourSelectedImage.compress(Bitmap.CompressFormat.PNG, 100, stream);

					byte[] image = stream.toByteArray();
					// Create the ParseFile  
					final ParseFile file = new ParseFile("profile_pic.png", image);

					// The file is uploaded first, then attached to user_info, pinned locally and
					// queued with saveEventually so it syncs when the network allows. A failed
					// upload leaves the record as it was.
					file.saveInBackground(new SaveCallback() { 
						public void done(com.parse.ParseException exception) {  
							if (exception != null)
								return;
							user_info.put("photo", file);
							// saveEventually is queued whatever the outcome of the pin.
							user_info.pinInBackground(new SaveCallback() { 
								@Override
								public void done(com.parse.ParseException e) {
									user_info.saveEventually();
								}
							});
						}
					});


				} catch (IOException e) {
					// A failed decode is only logged; the header image stays as it was.
					e.printStackTrace();
				}
			}
		}
	}
}
