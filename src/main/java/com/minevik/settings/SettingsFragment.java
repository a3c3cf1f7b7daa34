/*
 * Runs the settings screen: saved on/off toggles, logout, an external info page and an editor for
 * the signed-in user's UserInfo profile record. onCreateView reads the "Settings" preferences and
 * inflates one layout that holds two panels, the settings page and the user info form, and
 * switches between them by visibility. setWidgets fills the form's spinners, and getUserInfo then
 * loads the stored record from the Parse local datastore into the form. submit checks the names,
 * writes the spinner choices captured by selectItem into the shared userInfo object, pins it
 * locally and queues a server save, uploading a chosen photo first. mActivity comes from onAttach,
 * so the view code depends on attachment having happened first.
 */
package com.minevik.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.minevik.common.ConnectionDetector;
import com.minevik.flatdesign.GoBack;
import com.minevik.flatdesign.MainActivity;
import com.minevik.flatdesign.MyApp;
import com.minevik.privotor.R;
import com.minevik.privotor.SplashActivity;
import com.minevik.numerology.NumerologyFragment;
import com.parse.FindCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.twitter.Twitter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class SettingsFragment extends Fragment implements GoBack{
	
	/**
	 * Shown or hidden together with display whenever the checkbox registered under the name
	 * "affirmations" changes state.
	 */
	Spinner selections;
	CheckBox tuning, sound, switchBox, affirmations;
	SharedPreferences settings;
	/**
	 * The editor is created once per view and shared by every checkbox listener, and each listener
	 * commits after each change.
	 */
	SharedPreferences.Editor settings_edit;
	/**
	 * Values read when the view is built, each defaulting to true, and used only to set the
	 * starting check states.
	 */
	boolean tuning_on, sound_on, switchBox_on;
	public ImageView info;
	/**
	 * Set in onAttach and used as the Context for preferences, toasts, dialogs and adapters, and
	 * cast to MainActivity for screen-level calls.
	 */
	Activity mActivity;

	boolean use_default = false;
	boolean show = false;
	
	List<String> affirmation_names = new LinkedList<String>();
	
	Button display;
	
	Button modify, logout, aboutus, submit, selectPhoto;
	ImageButton btn_back;
	TextView skip, copyright, copyrightAll;
	RelativeLayout user_info;
	ScrollView settings_page;
	EditText etFirstName, etLastName;
	public ImageView userImage;
	/**
	 * month, day, year, country and level hold the latest spinner choices recorded by selectItem,
	 * and submit reads them. The *String fields and dayInt/yearInt hold the values of the stored
	 * record.
	 */
	Spinner spinnerLevel, spinnerCountry, monthSpinner, daySpinner, yearSpinner;
	String month, day, year, first_nameString, last_nameString, monthString,
			yoga_levelString, key, countryString, level, country;
	int dayInt, yearInt;
	/**
	 * The record being edited. getUserInfo sets it from the local datastore, submit creates it
	 * when still null, and later updates reuse it.
	 */
	ParseObject userInfo;
	/**
	 * When non-null, submit compresses this bitmap to JPEG and uploads it before saving the
	 * record.
	 */
	public Bitmap yourSelectedImage;
	/**
	 * Request code passed with the photo picker intent, so the result can be matched to that
	 * request.
	 */
	private static final int SELECT_PHOTO = 400;
	private static final int REAUTH_ACTIVITY_CODE = 100;
	private String mp3, mp3Key;
	/**
	 * Created by setupProgress, and each completion path of submit cancels it.
	 */
	private ProgressDialog ringProgressDialog;
	public ParseObject userInfoR;

	/**
	 * Root view that onCreateView returns. The other panels are looked up inside it.
	 */
	LinearLayout mainLayout;
	ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    /**
     * Filled by prepareListData: header texts, and a map from each header to its child lines.
     */
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    ImageView icExpandable;
    
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
		
		// Without a container the fragment has no view to show, so it returns before touching
		// mActivity or inflating anything.
		if(container == null){
			return null;
		}
		
		((MainActivity) mActivity).setSettingsFragment(SettingsFragment.this);
		((MainActivity) mActivity).changeTheme();
		
		// Each toggle defaults to on, and the mp3 entries default to "NA".
		settings = mActivity.getSharedPreferences("Settings", Context.MODE_PRIVATE);
		settings_edit = settings.edit();
		tuning_on = settings.getBoolean("tuning", true);
		sound_on = settings.getBoolean("sound", true);
		switchBox_on = settings.getBoolean("switchBox", true);
	
		mp3 = settings.getString("mp3", "NA"); // default -> "NA"
		mp3Key = settings.getString("mp3Key", "NA");
        
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mainLayout = (LinearLayout) inflater.inflate(R.layout.settings, container, false);

        settings_page = (ScrollView) mainLayout.findViewById(R.id.settings_page);
        user_info = (RelativeLayout) mainLayout.findViewById(R.id.user_info);
        // The back button lives inside the user info panel, so it is looked up there rather than
        // in mainLayout.
        btn_back = (ImageButton) user_info.findViewById(R.id.btn_back);
        
		copyright = (TextView) mainLayout.findViewById(R.id.copyright);
		copyrightAll = (TextView) mainLayout.findViewById(R.id.copyright2);
		icExpandable = (ImageView) mainLayout.findViewById(R.id.ic_expandable);
		
		copyright.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				icExpandable.setVisibility(View.GONE);
				copyright.setVisibility(View.GONE);
				copyrightAll.setVisibility(View.VISIBLE);
				copyrightAll.setText(R.string.copyright);
			}
		});
		
		copyrightAll.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				icExpandable.setVisibility(View.VISIBLE);
				icExpandable.setImageResource(R.drawable.ic_action_expand);
				copyrightAll.setVisibility(View.GONE);
				copyright.setVisibility(View.VISIBLE);
			}
		});
		
		// Leaves the profile form and returns to the settings panel, the same steps as goBack.
		btn_back.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v){
				settings_page.setVisibility(View.VISIBLE);
		    	btn_back.setVisibility(View.GONE);
				user_info.setVisibility(View.GONE);
			}
		});
		
		btn_back.setVisibility(View.GONE);
        
        modify = (Button) mainLayout.findViewById(R.id.modify);
        modify.setOnClickListener(new View.OnClickListener(){
        	
        	@Override
        	public void onClick(View v){
        		// Editing the profile needs a connection. When offline, a toast explains this and
        		// neither panel changes.
        		ConnectionDetector cd = new ConnectionDetector(mActivity);
				if(cd.isConnectingToInternet()){
					((MainActivity) getActivity()).changeSettingsTheme();
					((MainActivity) getActivity()).in2ndLayout();
					// Swaps panels: the settings page is hidden and the profile form is shown in
					// its place.
					settings_page.setVisibility(View.GONE);
					user_info.setVisibility(View.VISIBLE);
		    		btn_back.setVisibility(View.GONE);
				}else{
					Toast.makeText(mActivity, "You must be connected to the internet in order to modify your profile!", 3).show();
				}
        	}
        });
        
        logout = (Button) mainLayout.findViewById(R.id.logout);
        logout.setOnClickListener(new View.OnClickListener(){
        	
        	@Override
        	public void onClick(View v){
        		// Order of the logout steps: unpin every locally pinned object, log out, unpin
        		// users, clear the "Login" preferences and app data, then open the splash screen
        		// and finish this activity. If an unpin throws, the later steps are skipped and
        		// only the toast runs.
        		try {
					ParseObject.unpinAll();
					ParseUser.logOut();
	        		ParseUser.unpinAll();
	        		SharedPreferences sp = mActivity.getSharedPreferences("Login", Context.MODE_PRIVATE);
					sp.edit().clear().commit();
					MyApp.getApp().clearApplicationData();
					mActivity.startActivity(new Intent(mActivity, SplashActivity.class));
			        mActivity.finish();
				} catch (ParseException e) {
					e.printStackTrace();
					Toast.makeText(mActivity, "Could not log out: " + e.getMessage(), 3).show();
				}
        	}
        });
	
        aboutus = (Button) mainLayout.findViewById(R.id.aboutus);
        aboutus.setOnClickListener(new View.OnClickListener(){
        	
        	@Override
        	public void onClick(View v){
        		String url = "http://www.lotusflow.example/";
                // ACTION_VIEW with a web URI hands the page to whatever app handles links, usually
                // a browser.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
        		startActivity(i);
        	}
        });
        
        tuning = (CheckBox) settings_page.findViewById(R.id.tuning);
    	sound = (CheckBox) settings_page.findViewById(R.id.sound);
    	switchBox = (CheckBox) settings_page.findViewById(R.id.switchBox);
    	// The saved states are applied before createListener attaches the listeners, so setting
    	// them here writes nothing back to preferences.
    	tuning.setChecked(tuning_on);
    	sound.setChecked(sound_on);
    	switchBox.setChecked(switchBox_on);

    	createListener(tuning, "tuning");
    	createListener(sound, "sound");
    	createListener(switchBox, "switchBox");
		
		// setWidgets must run before getUserInfo, because the query callback writes into the
		// EditTexts and spinners that setWidgets looks up.
		setWidgets();
		getUserInfo();
        return mainLayout;
    }

	/**
	 * Builds and shows an informational dialog with a single Ok button that only dismisses it.
	 */
	private void displayAlertDialog() {
		String title = "About Subliminal Affirmations";
		String message = "Lotus Flow gives the option for a user to play silent subliminal affirmations " +
				"during their yogs set. Text affirmations are translated to speech and delivered " +
				"through a Low Frequency envelope, not heard by the human ear but reaching the " +
				"subconscious mind. Through this new positive beliefs can be instilled over time. " +
				"As Yogi Bhajan said \"Conquer your mind and you will conquer the world. " +
				"Which mind? The conscious mind? No. The supreme conscious mind? No. " +
				"Which mind? The subconscious mind. If you conquer your subconscious mind, " +
				"then you win the world.\"";
		
		String button1String = "Ok";
		
		// Wrapping the activity in a ContextThemeWrapper gives the dialog the Holo light dialog
		// theme whatever theme the activity has.
		AlertDialog.Builder ad = new AlertDialog.Builder(new ContextThemeWrapper(mActivity, android.R.style.Theme_Holo_Light_Dialog));
		
		ad.setTitle(title);  // sets the title
		ad.setMessage(message);  // sets the message
		
		ad.setPositiveButton(button1String, new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int arg1)
		  {
		   dialog.dismiss();  // dismiss the dialog
		  }
		});
		
		ad.show();  // show the alert dialog
	}

	/**
	 * Looks only in the local datastore for UserInfo rows whose user pointer is the current user.
	 * The callback runs later and fills the form.
	 */
	public void getUserInfo(){
    	ParseQuery<ParseObject> query = ParseQuery.getQuery("UserInfo");
		ParseUser user = ParseUser.getCurrentUser();
		query.whereEqualTo("user", user);
		query.fromLocalDatastore();
		query.findInBackground(new FindCallback<ParseObject>() {

				@Override
			public void done(List<ParseObject> results, ParseException error) {
				
				// Only the first matching UserInfo is used. With no match, or when the local query
				// fails, userInfo stays null and submit creates a new record.
				if(error == null && results.size() != 0){
					
					userInfo = results.get(0);
					
					first_nameString = userInfo.getString("first_name");
					last_nameString = userInfo.getString("last_name");
					yoga_levelString = userInfo.getString("yoga_level");
					countryString = userInfo.getString("country");
					monthString = userInfo.getString("month");
					dayInt = userInfo.getInt("day");
					yearInt = userInfo.getInt("year");
					
					etFirstName.setText(first_nameString);
					etLastName.setText(last_nameString);
					
					// Each spinner shows the stored value as its only item. Day and year are
					// turned into text first, for example dayInt 7 becomes "7".
					setDefault(spinnerCountry, countryString);
					setDefault(spinnerLevel, yoga_levelString);
					setDefault(monthSpinner, monthString);
					setDefault(daySpinner, (new StringBuilder().append(dayInt)).toString());
					setDefault(yearSpinner, (new StringBuilder().append(yearInt)).toString());

					// The photo bytes are fetched in a second background call, decoded into a
					// Bitmap and placed in userImage. A failed fetch leaves the current image
					// unchanged.
					ParseFile imageFile = (ParseFile) userInfo.get("photo");

					if(imageFile != null){
						imageFile.getDataInBackground(new GetDataCallback() {
						public void done(byte[] data, ParseException e) {
							if (e == null) {
								InputStream is = new ByteArrayInputStream(data);
								Bitmap bmp = BitmapFactory.decodeStream(is);
								userImage.setImageBitmap(bmp);
								
										}
									}
								});
							}
				}
			}
		});
    }
	
	/**
	 * Shows the stored value through a one-item adapter, so the spinner displays it without
	 * searching the full list. The item-selected listener set earlier by initializeSpinner stays
	 * attached. Nothing happens while mActivity is null.
	 */
	public void setDefault(final Spinner spinner, String selection){
		
		if(mActivity != null){
		
			ArrayList<String> list = new ArrayList<String>();
			list.add(selection);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity,
			        android.R.layout.simple_spinner_item, list);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			
			// Load the full list of choices the first time the spinner is touched
			spinner.setOnTouchListener(new View.OnTouchListener() {
			    @Override
			    public boolean onTouch(View v, MotionEvent event) {
			    	// On the first touch the full list replaces the single item, and the touch
			    	// listener removes itself so this happens once. Returning false lets the touch
			    	// go on and open the spinner as usual.
			    	initializeSpinner(spinner);
			        spinner.setOnTouchListener(null);
			        return false;
			    }
			});
		}
	}
	
	/**
	 * Stores the box's new state as a boolean under the given key and commits it on every change.
	 * For the key "affirmations" it also shows or hides selections and display to match the box.
	 */
	public void createListener(CheckBox checkbox, final String name){
		
		checkbox.setOnCheckedChangeListener(
	    		  new CompoundButton.OnCheckedChangeListener() {
	    		      @Override
	    		      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    		          if(isChecked){
	    		        	  settings_edit.putBoolean(name, true);
	    		        	  if(name.equals("affirmations")){
	    		        		  selections.setVisibility(View.VISIBLE);
	    		        		  display.setVisibility(View.VISIBLE);
	    		        	  }
	    		          }else{
	    		        	  settings_edit.putBoolean(name, false);
	    		        	  if(name.equals("affirmations")){
	    		        		  selections.setVisibility(View.GONE);
	    		        		  display.setVisibility(View.GONE);
	    		        	  }
	    		          }
	    		          settings_edit.commit();
	    		      }
	    });
	}
	
	/**
	 * Finds the profile form's views inside user_info, gives each spinner its full list of
	 * choices, relabels submit for updating, hides skip, and wires up the photo picker and the
	 * submit button.
	 */
	public void setWidgets(){
		
		etFirstName = (EditText) user_info.findViewById(R.id.etFirstName);
		etLastName = (EditText) user_info.findViewById(R.id.etLastName);
		
		spinnerCountry = (Spinner) user_info.findViewById(R.id.spinnerCountry);
		spinnerLevel = (Spinner) user_info.findViewById(R.id.spinnerYoga);
		
		monthSpinner = (Spinner) user_info.findViewById(R.id.month);
		daySpinner = (Spinner) user_info.findViewById(R.id.day);
		yearSpinner = (Spinner) user_info.findViewById(R.id.year);
		initializeSpinner(monthSpinner);
		initializeSpinner(daySpinner);
		initializeSpinner(yearSpinner);
		initializeSpinner(spinnerCountry);
		initializeSpinner(spinnerLevel);
		
		userImage  = (ImageView) user_info.findViewById(R.id.userImage);
		selectPhoto = (Button) user_info.findViewById(R.id.selectPhoto);
		submit = (Button) user_info.findViewById(R.id.submit);
		submit.setText("Update Profile");
		skip = (TextView) user_info.findViewById(R.id.skip);
		skip.setVisibility(View.GONE);
		setupImage();
		
		submit.setOnClickListener(new View.OnClickListener(){
			
			@Override
		    public void onClick(View view) {
				ConnectionDetector cd = new ConnectionDetector(mActivity);
				// Submitting needs a connection. When offline, a toast is shown and nothing is
				// validated or saved.
				if(cd.isConnectingToInternet()){
					submit();
				}else{
					Toast.makeText(mActivity, "You cannot submit unless you are connected to the internet!", 3).show();
				}
			}
		});
	}
	
	/**
	 * Picks the list of choices by the spinner's view id, then attaches the selection listener. A
	 * spinner with any other id is left unchanged.
	 */
	private void initializeSpinner(Spinner spinner){
		
		if(spinner.getId() == R.id.year){
			// There are 105 slots, and the loop counts down, so index 0 holds the newest year and
			// j moves forward one slot for each year.
			String[] years = new String[105];
			int j=0;
			
			for(int i = 2014 ; i >= 1910 ; i--){
				  years[j] = String.valueOf(i);
				  j++;
		    }
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, years);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			selectItem(spinner);
		}else if(spinner.getId() == R.id.month){
			String[] months = new String[]{"Jan", "Feb", "Mar",
					"Apr", "May", "Jun", "Jul", "Aug", "Sep",
					"Oct", "Nov", "Dec"};
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, months);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			selectItem(spinner);
		}else if(spinner.getId() == R.id.day){
			int j = 0;
			// Days 1 to 31 go into slots 0 to 30. Every month offers the same 31 days.
			String[] days = new String[31];
			
			for(int i = 1 ; i <= 31 ; i++){
				  days[j] = String.valueOf(i);
				  j++;
		    }
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, days);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			selectItem(spinner);
		}else if(spinner.getId() == R.id.spinnerCountry){
			// Country and level choices come from string-array resources rather than being built
			// in code.
			Resources res = getResources(); 
		    String[] countries = res.getStringArray(R.array.countries); 
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, countries);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			selectItem(spinner);
		}else if(spinner.getId() == R.id.spinnerYoga){
			Resources res = getResources(); 
			String[] level = res.getStringArray(R.array.level); 
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, level);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			selectItem(spinner);
		}
	}
	
	/**
	 * One listener per spinner copies the chosen text into the field that matches the spinner's
	 * id. submit later reads these fields. When nothing is selected, the previous value is kept.
	 */
	private void selectItem(final Spinner spinner){
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				if(spinner.getId() == R.id.month){
					month = (String) parent.getItemAtPosition(position);
				}else if(spinner.getId() == R.id.day){
					day = (String) parent.getItemAtPosition(position);
				}else if(spinner.getId() == R.id.year){
					year = (String) parent.getItemAtPosition(position);
				}else if(spinner.getId() == R.id.spinnerCountry){
					country = (String) parent.getItemAtPosition(position);
				}else if(spinner.getId() == R.id.spinnerYoga){
					level = (String) parent.getItemAtPosition(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			});
	}
	
	/**
	 * The pick intent is limited to image MIME types. Starting it from the fragment sends the
	 * result to this fragment, tagged with SELECT_PHOTO.
	 */
	private void setupImage(){
		selectPhoto.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
			    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			    photoPickerIntent.setType("image/*");
			    SettingsFragment.this.startActivityForResult(photoPickerIntent, SELECT_PHOTO);
			}
		});
	}
	
	public void setupProgress(){
		// Indeterminate and cancelable. It is kept in a field so the save callbacks can close it.
		ringProgressDialog = ProgressDialog.show(mActivity, "Please wait", "Setting Up Profile! ...", true);
		ringProgressDialog.setCancelable(true);                         
	}
	
	/**
	 * Both error markers are cleared first. An empty first name is flagged and focused, and if the
	 * last name is also empty it is flagged too and takes the focus. Saving happens only when both
	 * names are non-empty.
	 */
	private void submit(){
		// Reset errors.
		
		etFirstName.setError(null);
		etLastName.setError(null);
	    
		if(etFirstName.getText().toString().isEmpty()){
			// Set an error message for first name
			etFirstName.setError(this.getString(R.string.error_field_required));
			etFirstName.requestFocus();
			
			if(etLastName.getText().toString().isEmpty()){
				// Set an error message for last name
				etLastName.setError(getString(R.string.error_field_required));
				etLastName.requestFocus();
			}
		}
		else if(etLastName.getText().toString().isEmpty()){
			// Set an error message for last name
			etLastName.setError(getString(R.string.error_field_required));
			etLastName.requestFocus();
		}
  		else{
	        // The user information is pinned to the device, then saved eventually.
	    	String firstName = etFirstName.getText().toString();
	    	String lastName = etLastName.getText().toString();

	    	// Reusing the loaded record makes this an update of the existing row. Otherwise a new
	    	// record is created that points at the current user.
	    	if (userInfo == null) {
	            userInfo = new ParseObject("UserInfo");
	            ParseUser user = ParseUser.getCurrentUser();
	    		userInfo.put("user", user);
	        }
	            // User information fields are put into the
		    // UserInfo table on the server.
	            
	            userInfo.put("first_name", firstName);
			userInfo.put("last_name", lastName);
			userInfo.put("country", country);
			userInfo.put("yoga_level", level);
			userInfo.put("month", "" + month);
			// Day and year are stored as numbers parsed from the spinner text, for example "7"
			// becomes 7.
			userInfo.put("day", Integer.parseInt(day));
			userInfo.put("year", Integer.parseInt(year));
            	// The progress dialog opens before any async work starts, and every completion
            	// path below cancels it.
            	setupProgress();
            	if(yourSelectedImage != null){
	    		
	    		ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    		// JPEG at quality 100. The bytes are wrapped in a ParseFile that must be uploaded
	    		// before the record can refer to it.
	    		yourSelectedImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);

	    		byte[] image = stream.toByteArray();

	    		final ParseFile file = new ParseFile("profile_pic.jpg", image);
	    		
	    		file.saveInBackground(new SaveCallback(){
					@Override
					public void done(ParseException e) {
						// A failed upload saves nothing and reports it.
						if (e != null) {
							ringProgressDialog.cancel();
							Toast.makeText(mActivity, "Update failed: " + e.getMessage(), 3).show();
							return;
						}
						// The file is attached only after the upload succeeds, so the record never
						// points at a file that was not uploaded.
						userInfo.put("photo", file);
						
						// Pinning first keeps the change on the device. saveEventually then queues
						// the server write, which can finish later, even after a period offline.
						userInfo.pinInBackground(new SaveCallback(){
							@Override
							public void done(ParseException e) {
								if (e != null) {
									ringProgressDialog.cancel();
									Toast.makeText(mActivity, "Update failed: " + e.getMessage(), 3).show();
									return;
								}
								userInfo.saveEventually();
								ringProgressDialog.cancel();
								Toast.makeText(mActivity, "Update Successful!", 3).show();	    		            				    		    
								// Each branch refreshes the menu fragment, which runs on the UI
								// thread.
								mActivity.runOnUiThread(new Runnable(){
				    		    	@Override
				    		    	public void run() {
				    		    		((MainActivity) mActivity).updateMenuFrag();
				    		    	}
				    			});
							}
						});
					}
				});
            	}else{
            		// Without a new photo, the record is pinned and queued in the same way,
            		// leaving any existing photo field unchanged.
            		userInfo.pinInBackground(new SaveCallback(){
    					@Override
    					public void done(ParseException e){
    						if (e != null) {
    							ringProgressDialog.cancel();
    							Toast.makeText(mActivity, "Update failed: " + e.getMessage(), 3).show();
    							return;
    						}
    						userInfo.saveEventually();
    						ringProgressDialog.cancel();
    						Toast.makeText(mActivity, "Update Successful!", 3).show();
    						((MainActivity) mActivity).updateMenuFrag();
    					}
    				});
            	}
			}
    }
	
	/**
	 * Builds a profile from the linked Twitter account on background threads. The outer thread
	 * sends a signed users/show request for the current user id, parses the JSON reply, saves and
	 * pins the username, and fills a new UserInfo. An inner thread downloads the profile image,
	 * re-encodes it as PNG, uploads it and then saves the record.
	 */
	public void getTwitter(){
		
		final Twitter twitter = ParseTwitterUtils.getTwitter(); 
		final String twitterUrl = "https://api.twitter.com/1.1/users/show.json?user_id=" + twitter.getUserId();
		Runnable main = new Runnable(){
			@Override
			public void run(){
				// Gives this worker thread a Looper, so code run on it that needs one, such as the
				// progress dialog from setupProgress, can be created.
				Looper.prepare();
		        HttpGet verifyGet = new HttpGet(twitterUrl);
		        // Signing adds the OAuth authorization header that the API requires.
		        twitter.signRequest(verifyGet); 
		        
		        HttpClient client = new DefaultHttpClient();
		        HttpResponse response;
		        try {
		            response = client.execute(verifyGet);
		            BufferedReader input = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	                // Only the first line of the body is read, so the JSON must arrive on a single
	                // line.
	                String result = input.readLine();
	                Log.d("TAG", "getTwitterInfo: result=" + result);
	                JSONObject JsonResponse = new JSONObject(result);
	                
	                final String url = JsonResponse.getString("profile_image_url");
	                String first = JsonResponse.getString("name");
	                String username = JsonResponse.getString("screen_name");
	                String country = JsonResponse.getString("location");
	
	                ParseUser user = ParseUser.getCurrentUser();
	                user.put("username", username);
	                // Save and pin are wrapped separately, so a failed save is logged and the pin
	                // is still attempted.
	                try {
						user.save();
					} catch (ParseException e2) {
						e2.printStackTrace();
					}
	                
	                try {
						user.pin();
					} catch (ParseException e2) {
						e2.printStackTrace();
					}
	                
	                final ParseObject userInfo = new ParseObject("UserInfo");
	                user = ParseUser.getCurrentUser();
					userInfo.put("user", user);
					userInfo.put("first_name", first);
					userInfo.put("last_name", "");
					// If put throws, "Not Available" is stored as the country instead.
					try{
						userInfo.put("country", country);
					}catch(Exception e2){
						userInfo.put("country", "Not Available");
					}
					userInfo.put("yoga_level", "Yogi");
					
				    Date date = new Date();
				    Calendar cal = Calendar.getInstance();
				    cal.setTime(date);
				    // Calendar.MONTH is zero-based, so January is 0 and intToMonth takes it plus one.
				    int month = cal.get(Calendar.MONTH);
				    int day = cal.get(Calendar.DAY_OF_MONTH);
				    int year = cal.get(Calendar.YEAR);
				    
					// For example, in March Calendar.MONTH is 2, so intToMonth receives 3.
					userInfo.put("month", NumerologyFragment.intToMonth(month + 1));
					userInfo.put("day", day);
					userInfo.put("year", year);
					
					setupProgress();
					
					// The image download and upload run on their own thread, so the outer thread
					// does not wait for them.
					Runnable r = new Runnable(){

						@Override
						public void run() {
							Looper.prepare();
							
			                URL imgUrl;
							try {
								imgUrl = new URL(url);
								InputStream input;
								// For an http URL, getContent returns the response body as an
								// InputStream, which is decoded straight into a Bitmap.
								input = (InputStream) imgUrl.getContent();
								Bitmap bitmap = BitmapFactory.decodeStream(input);
								input.close();
				                ByteArrayOutputStream stream = new ByteArrayOutputStream();
				                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				                byte[] image = stream.toByteArray();
				                ParseFile file = new ParseFile("profile_pic.png", image);
				                // A failed upload is only logged, and the file is still attached
				                // to the record in the next step.
				                try {
									file.save();
								} catch (ParseException e1) {
									e1.printStackTrace();
								}
				                
				                try {
									userInfo.put("photo", file);
									userInfo.saveEventually();
									userInfo.pin();
				    				} catch (ParseException e) {
								e.printStackTrace();
								}
								
							} catch (MalformedURLException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
								// without the picture the profile is still kept
								userInfo.saveEventually();
								// In this path the pin runs in the background and does not block
								// the thread.
								userInfo.pinInBackground();
							}
							
						}
						
					};
					new Thread(r).start();
		        } catch (Exception e) {
		        	e.printStackTrace();
		        	mActivity.runOnUiThread(new Runnable(){
		        		@Override
		        		public void run() {
		        			Toast.makeText(mActivity, "Could not load your Twitter profile", 3).show();
		        		}
		        	});
		        }
			}
		};
		new Thread(main).start();
	}
	
	/**
	 * Deletes depth-first, because a directory can be removed only once it is empty. It stops at
	 * the first child that cannot be deleted and returns false, leaving the rest in place. A plain
	 * file is deleted directly.
	 */
	public static boolean deleteDir(File dir) {
	    if (dir.isDirectory()) {
	        String[] children = dir.list();
	        for (int i = 0; i < children.length; i++) {
	            boolean success = deleteDir(new File(dir, children[i]));
	            if (!success) {
	                return false;
	            }
	        }
	    }
	    return dir.delete();
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Stores the host activity before onCreateView runs, because almost every view step and
        // callback uses mActivity.
        mActivity = activity;
    }
	
	/**
	 * Called from outside to leave the profile form, the same steps as the back button.
	 */
	@Override
	public void goBack() {
		settings_page.setVisibility(View.VISIBLE);
		btn_back.setVisibility(View.GONE);
		user_info.setVisibility(View.GONE);
	}
	
	private void prepareListData() {
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();

        // Adding header data
        listDataHeader.add("Copyright \u00a9 2015 Lotus Labs");

        // Adding child data
        List<String> copyright = new ArrayList<String>();
        copyright.add(getResources().getString(R.string.copyright));


        listDataChild.put(listDataHeader.get(0), copyright); // Header, Child data
    }
}
