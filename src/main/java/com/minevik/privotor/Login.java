/*
 * Runs the login screen: it shows a medical disclaimer, then signs the user in to Parse with a
 * username and password or through Facebook, and also links to sign-up and password reset. A
 * password login or a returning Facebook user goes through loginSuccessful. That method saves the
 * id and name under the "Login" preferences and starts a chain of background queries. Each query
 * starts from the previous one's callback: Progress, UserInfo, Timer, Favorites, then User_Owned.
 * Along the way the chain pins rows locally, schedules daily alarms and writes the "favorites" and
 * "purchased" files, then opens MainActivity. A new Facebook user instead gets a UserInfo row
 * built from the Graph profile and picture. The progress dialog from setupProgress is shared state
 * that these final steps dismiss, so it must be shown first.
 */
package com.minevik.privotor;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.minevik.common.ConnectionDetector;
import com.minevik.flatdesign.MainActivity;
import com.minevik.flatdesign.NotificationService;
import com.minevik.flatdesign.model.KriyaItem;
import com.minevik.flatdesign.model.KriyaList;
import com.minevik.numerology.NumerologyFragment;
import com.parse.FindCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class Login extends Activity {


	/**
	 * Request code given to the publish-permissions request in requestPublishPermissions.
	 */
	private static final int REAUTH_ACTIVITY_CODE = 100;
	@SuppressWarnings("unused")
	private MainFragment mainFragment;
	Button btn_LoginIn =  null;
	Button btn_facebook =  null;
	TextView txt_SignUp =  null;
	TextView txt_ForgetPass =  null;
	ProgressDialog ringProgressDialog;
	/**
	 * Holds the Progress rows found by the first query in getIfStuffExists; the alarm loop then
	 * reads them.
	 */
	List<ParseObject> sadhanas;
	/**
	 * Holds the first UserInfo row that the second query in getIfStuffExists returns.
	 */
	ParseObject user_info;

	// Connection detector
	ConnectionDetector cd;

	/**
	 * Refreshed on every login click, so connectivity is checked per attempt rather than once at
	 * startup.
	 */
	Boolean isInternetPresent = false;


	private EditText mUserNameEditText;
	private EditText mPasswordEditText;
	/**
	 * username and password are copied from the fields by attemptLogin and read later by
	 * loginTask, so loginTask must run after attemptLogin.
	 */
	private String username;
	private String password;

	private boolean pendingAnnounce;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.activity_login);
		// The disclaimer is shown before the views are bound; its Decline button ends the whole
		// process through System.exit.
		displayAlertDialog();	

		// get Connection Detector class
		cd = new ConnectionDetector(getApplicationContext());

		// These lookups need setContentView to have run first, or findViewById returns null and
		// the listener calls below fail.
		btn_LoginIn = (Button) findViewById(R.id.btn_login);
		btn_facebook = (Button) findViewById(R.id.btn_facebook);
		txt_SignUp = (TextView) findViewById(R.id.txt_signup);
		txt_ForgetPass = (TextView) findViewById(R.id.txt_forgotpassword);

		mUserNameEditText = (EditText) findViewById(R.id.username);
		mPasswordEditText = (EditText) findViewById(R.id.password);

		btn_LoginIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// get Internet status
				isInternetPresent = cd.isConnectingToInternet();

				// check for Internet status
				if (isInternetPresent) {
					// Internet Connection is Present
					// make HTTP requests
					attemptLogin();
				} else {
					// Internet connection is not present
					// Ask user to connect to Internet
					showAlertDialog(Login.this, "No Internet Connection",
							"You don't have internet connection.", false);
				}
			}
		});

		txt_SignUp.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {


				// Sign-up replaces this screen, and finish keeps Back from returning to the login
				// form.
				Intent in = new Intent(Login.this, SignUp.class);
				startActivity(in);
				Login.this.finish();

			}

		});

		txt_ForgetPass.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent in = new Intent(Login.this, ForgetParsePassword.class);
				startActivity(in);
				Login.this.finish();
			}


		});

		// The callback has three outcomes: a null user, a new user, and a returning user. Only the
		// first two are handled differently from a password login.
		btn_facebook.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Asks Facebook for three read permissions. The result comes back through
				// onActivityResult, whose finishAuthentication call completes the login and
				// invokes this callback.
				ParseFacebookUtils.logIn(Arrays.asList("email","user_location","user_birthday"), Login.this, new LogInCallback() {
					@Override
					public void done(final ParseUser user, ParseException err) {
						if (user == null) {
							Log.d("MyApp", "Uh oh. The user cancelled the Facebook login.");
						} else if (user.isNew()) {
							Log.d("MyApp", "User signed up and logged in through Facebook!");
							// The dialog goes up before the Graph request; the worker thread below
							// dismisses it when the profile is done.
							setupProgress();
							//At this point you can create a ParseObject
							//for the user or do any other communication with your server.
							Request.newMeRequest(ParseFacebookUtils.getSession(),
									new Request.GraphUserCallback() {

								@Override
								public void onCompleted(final GraphUser g_user, Response response) {
									// The Facebook display name is put as the Parse username
									// before the save is tried.
									String username = g_user.getName();
									user.put("username", username);
									try {
										user.save();
									} catch (ParseException e2) {
										e2.printStackTrace();
										// a name taken by another user is dropped, so the user
										// keeps the username the server has
										user.revert("username");
									}
									try {
										user.pin();
									} catch (ParseException e2) {
										e2.printStackTrace();
									}
									// create the UserInfo row for the new user from the Facebook profile
									final ParseObject userInfo = new ParseObject("UserInfo");
									// This local shadows the callback's user, so the UserInfo row
									// points at whatever ParseUser.getCurrentUser returns.
									ParseUser user = ParseUser.getCurrentUser();
									userInfo.put("user", user);
									String first = g_user.getFirstName();
									userInfo.put("first_name", first);
									String last = g_user.getLastName();
									userInfo.put("last_name", last);

									try{
										// Any null link in this chain of getters throws, and the
										// catch then stores "Not Available" as the country.
										String country = g_user.getLocation().getLocation().getCountry();
										userInfo.put("country",country);
									}catch(Exception e){
										userInfo.put("country","Not Available");
									}

									// Every user created through Facebook starts at the level
									// "Yogi".
									userInfo.put("yoga_level","Yogi");
									String birthday = g_user.getBirthday();
									// The birthday is split on "/" as month/day/year. For example,
									// "07/14/1990" gives month 7, day 14 and year 1990. The month
									// is stored through intToMonth, while day and year are stored
									// as ints. A birthday not given, or given without its year,
									// stores only the parts it has.
									try{
									String parsedBirthday[] = birthday.split("/");
									String month = parsedBirthday[0];
									String day = parsedBirthday[1];
									userInfo.put("month",NumerologyFragment.intToMonth(Integer.parseInt(month)));
									userInfo.put("day", Integer.parseInt(day));
									String year = parsedBirthday[2];
									userInfo.put("year", Integer.parseInt(year));
									}catch(Exception e){
									}
									// The picture download and the Parse saves block, so they run
									// on a new thread. Network calls on the main thread throw
									// NetworkOnMainThreadException. Looper.prepare gives this
									// worker thread a Looper; once the profile is saved, the move
									// to MainActivity is posted back to the UI thread.
									Runnable r = new Runnable() {
										@Override
										public void run() {
											Looper.prepare();
											URL img_value;
											try{
												// Requests a 400 by 400 profile picture by the Graph
												// user id; getContent follows the image response to
												// a stream.
												img_value = new URL("https://graph.facebook.com/"+g_user.getId()+"/picture?width=400&height=400");
												InputStream input = (InputStream)img_value.getContent();
												Bitmap bitmap = BitmapFactory.decodeStream(input);
												input.close();
												ByteArrayOutputStream stream = new ByteArrayOutputStream();
												// PNG is lossless, so the quality value of 100 has
												// no effect on the output.
												bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
												byte[] image = stream.toByteArray();
												ParseFile file = new ParseFile("profile_pic.png", image);

												try {
													// If this save fails, the file stays dirty and the
													// check below leaves "photo" unset.
													file.save();
												} catch (ParseException e1) {
													e1.printStackTrace();
												}
												try{
													// only a saved file is attached
													if (!file.isDirty())
														userInfo.put("photo", file);
													// saveEventually queues the upload even without a
													// connection, and pin keeps a local copy for offline
													// reads.
													userInfo.saveEventually();
													userInfo.pin();
												}catch(ParseException e){
													e.printStackTrace();
												}

												runOnUiThread(new Runnable() {
												public void run() {
												Intent in = new Intent(Login.this, MainActivity.class);
												startActivity(in);
												ringProgressDialog.dismiss();
												Toast.makeText(Login.this, "Logged In Successfully", Toast.LENGTH_SHORT).show();
												Login.this.finish();
												}});
											} catch (MalformedURLException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
												// without the picture, the profile is kept and the log in goes on
												userInfo.saveEventually();
												userInfo.pinInBackground();
												startActivity(new Intent(Login.this, MainActivity.class));
												ringProgressDialog.dismiss();
												Login.this.finish();
											}

										}
									};
									// The Graph callback returns as soon as the thread starts, and
									// the thread carries on alone.
									new Thread(r).start();

								}
							}).executeAsync();
							// executeAsync does not wait for the Graph callback, so these
							// preferences are written before the profile is built. They use the
							// outer user passed to done.
							String parse_name = user.getUsername();
							SharedPreferences sp = Login.this.getSharedPreferences("Login", Context.MODE_PRIVATE);
							SharedPreferences.Editor Ed = sp.edit();
							// Each commit writes whatever is pending on the shared editor; the
							// second one adds user_name after userId.
							Ed.putString("userId", user.getObjectId()).commit();		
							Ed.putString("user_name", parse_name).commit();
						} else {
							// A returning Facebook user takes the same path as a password login.
							setupProgress();
							Log.d("MyApp", "User logged in through Facebook!");
							loginSuccessful(user);
						}
					}
				});
			}


		});
	}


	@Override 
	public boolean onCreateOptionsMenu(Menu menu) { 
		super.onCreateOptionsMenu(menu); 
		getMenuInflater().inflate(R.menu.activity_login, menu); 
		return true; }



	/**
	 * Only the forgot-password item is handled here; any other item is passed to the superclass,
	 * whose result is returned.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.menu_forgot_password:
			forgotPassword();
			handled = true;
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}


	private void forgotPassword() {
		startActivity(new Intent(Login.this, ForgetParsePassword.class));
		Login.this.finish();
	}

	/**
	 * Validates the form before any network call. The password must be non-empty and at least four
	 * characters, and the username must be non-empty. The username check runs last, so it wins the
	 * focus. For example, an empty username with "abc" as the password marks both fields, and the
	 * username field gets focus.
	 */
	public void attemptLogin() {

		// Reset errors.
		clearErrors();

		// Store values at the time of the login attempt.
		username = mUserNameEditText.getText().toString();
		password = mPasswordEditText.getText().toString();

		boolean cancel = false;
		View focusView = null;
		// Check for a valid password
		if (TextUtils.isEmpty(password)) {
			mPasswordEditText.setError(getString(R.string.error_field_required));
			focusView = mPasswordEditText;
			cancel = true;
		} else if (password.length() < 4) {
			mPasswordEditText.setError(getString(R.string.error_invalid_password));
			focusView = mPasswordEditText;
			cancel = true;
		}

		// Check for a valid user name.
		if (TextUtils.isEmpty(username)) {
			mUserNameEditText.setError(getString(R.string.error_field_required));
			focusView = mUserNameEditText;
			cancel = true;
		} 

		if (cancel) {
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
		} else {
			// just before the code takes long time to load the login credentials
			// show the progress dialog
			new InitializeTask().execute();  
		}



	}


	/**
	 * On success the callback hands the user to loginSuccessful. Otherwise loginUnSuccessful
	 * dismisses the dialog and shows the error.
	 */
	private void login(String username, String password){
		ParseUser.logInInBackground(username, password, new LogInCallback() {
			public void done(ParseUser user, ParseException e) {
				if (e == null) {
					loginSuccessful(user);
				} else {
					// Entered credentials do not match any users in the datastore - show an error dialog.
					Log.d("Parse Unsuccessful", e.getMessage());
					loginUnSuccessful();
				}
			}
		});	 
	}

	/**
	 * Stores the Parse objectId and username under the "Login" prefs.
	 * getIfStuffExists only starts background queries, so these writes do not wait for them.
	 */
	protected void loginSuccessful(ParseUser user){
		// Authentication succeeded, add the user information to the android SharedPreferences store.
		String parseId = user.getObjectId();
		String parse_name = user.getUsername();
		getIfStuffExists(parseId);
		SharedPreferences sp = Login.this.getSharedPreferences("Login", Context.MODE_PRIVATE);
		SharedPreferences.Editor Ed = sp.edit();
		Ed.putString("userId", parseId).commit();		
		Ed.putString("user_name", parse_name).commit();

	}

	/**
	 * Chains five queries, each started inside the previous callback, so they run strictly in
	 * order. Each later query runs whether the one before it succeeded or not. A pin failure at
	 * any step writes "Error" as userId and calls finish, but the chain still goes on to
	 * MainActivity.
	 */
	protected void getIfStuffExists(String loggedIn){
		ParseQuery<ParseObject> progressQuery = ParseQuery.getQuery("Progress");
		progressQuery.whereEqualTo("user", ParseUser.getCurrentUser());
		progressQuery.findInBackground(new FindCallback<ParseObject>(){


			public void done(List<ParseObject> progressList, ParseException e) {
				if (e == null) {
					// sadhanas to be done
					sadhanas = progressList;
					try{
						ParseObject.pinAll(sadhanas);
					}catch(Exception e4)
					{
						SharedPreferences sp = Login.this.getSharedPreferences("Login", Context.MODE_PRIVATE);
						sp.edit().putString("userId", "Error").commit();
						Login.this.finish();
					}
					
					// Only rows whose sadhanaStatus is "In Progress" get an alarm; other statuses
					// are skipped.
					if(sadhanas.size() > 0){
						for(int i = 0; i <  sadhanas.size(); i++){
							final ParseObject obj = sadhanas.get(i);
							if(obj.getString("sadhanaStatus").equals("In Progress")){
								final int timeH = obj.getInt("timerHour");
								final int timeM = obj.getInt("timerMinute");
								Intent myIntent = new Intent(Login.this, NotificationService.class);
								Log.d("IN", "After intent");
								AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
								// alarm_id is the request code, so each sadhana gets its own
								// PendingIntent and alarm, as SetAlarms and SadhanaSetup give them.
								PendingIntent pendingIntent = PendingIntent.getService(Login.this, obj.getInt("alarm_id"), myIntent, 0);
								Log.d("IN", "After pending intent");

								// The alarm fires daily at timerHour:timerMinute from today, or
								// from tomorrow once that time has passed. For example, 7 and 30
								// give 07:30:00, repeated every INTERVAL_DAY.
								Calendar calendar = Calendar.getInstance();
								Log.d("IN","calendar");
								calendar.set(Calendar.HOUR_OF_DAY, timeH);
								calendar.set(Calendar.MINUTE, timeM);
								calendar.set(Calendar.SECOND, 0);
								if (calendar.getTimeInMillis() < System.currentTimeMillis())
									calendar.add(Calendar.DAY_OF_MONTH, 1);

								alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 
										calendar.getTimeInMillis(),
										AlarmManager.INTERVAL_DAY,
										pendingIntent);
								Log.d("IN","INBCD"+i);
							}						
						}// for loop ends -> no more sadhanas
					}

				}
				final ParseQuery<ParseObject> query = ParseQuery.getQuery("UserInfo");
				query.whereEqualTo("user", ParseUser.getCurrentUser());
				query.findInBackground(new FindCallback<ParseObject>() {
					public void done(final List<ParseObject> info, ParseException error) {
						if (error == null) {
							// The find succeeded.
							if(info.size() > 0){
								// Only the first matching UserInfo row is kept and pinned; any
								// further rows are ignored.
								user_info = info.get(0);
								try{
									user_info.pin();
								}
								catch(Exception e3)
								{
									SharedPreferences sp = Login.this.getSharedPreferences("Login", Context.MODE_PRIVATE);
									sp.edit().putString("userId", "Error").commit();
									Login.this.finish();
								}
							}
						}

						// make query to check if user timer has stuff
						ParseUser user = ParseUser.getCurrentUser();
						final ParseQuery<ParseObject> timerQuery = ParseQuery.getQuery("Timer");
						timerQuery.whereEqualTo("user", user);
						timerQuery.findInBackground(new FindCallback<ParseObject>() {
							public void done(final List<ParseObject> timer, ParseException error) {
								if (error == null && !timer.isEmpty()) {
									try{
										ParseObject.pinAll(timer);
									}catch(Exception e2)
									{
										SharedPreferences sp = Login.this.getSharedPreferences("Login", Context.MODE_PRIVATE);
										sp.edit().putString("userId", "Error").commit();
										Login.this.finish();
									}
									
								} 

								// make query to get the user's favorites
								ParseUser user = ParseUser.getCurrentUser();
								final ParseQuery<ParseObject> favoritesQuery = ParseQuery.getQuery("Favorites");
								favoritesQuery.whereEqualTo("user", user);
								favoritesQuery.findInBackground(new FindCallback<ParseObject>() {
									public void done(final List<ParseObject> timer, ParseException error) {
										if (error == null && !timer.isEmpty()) {
											try{
												ParseObject.pinAll(timer);
												// Only the first Favorites row is used; its
												// "favorites" list of titles feeds
												// writeInternalFavorites.
												ParseObject obj_favs = timer.get(0);
												writeInternalFavorites(obj_favs);
											}catch(Exception e3)
											{
												SharedPreferences sp = Login.this.getSharedPreferences("Login", Context.MODE_PRIVATE);
												sp.edit().putString("userId", "Error").commit();
												Login.this.finish();
											}
										} 

										// query for purchased items
										ParseUser user = ParseUser.getCurrentUser();
										final ParseQuery<ParseObject> ownedQuery = ParseQuery.getQuery("User_Owned");
										ownedQuery.whereEqualTo("user", user);
										ownedQuery.findInBackground(new FindCallback<ParseObject>() {
											public void done(final List<ParseObject> timer, final ParseException error) {
												// the owned content is fetched with blocking calls, so off the main thread
												new Thread(new Runnable() {
												public void run() {
												if (error == null && !timer.isEmpty()) {
													try{
														ParseObject.pinAll(timer);
														JSONArray arr_purch = new JSONArray();
														// Owned SKUs are fetched one at a time into
														// arr_purch. getPurchased catches a failing SKU
														// itself, so the loop still moves on to the next
														// one.
														for(int i = 0; i <timer.size(); i++){
															String google_sku = timer.get(i).getString("google_sku");
															getPurchased(google_sku, arr_purch);

														}
														// Writes the collected entries to the "purchased"
														// file; this call also empties arr_purch.
														writePurchasedToList(Login.this, arr_purch);
													}catch(Exception e2)
													{
														SharedPreferences sp = Login.this.getSharedPreferences("Login", Context.MODE_PRIVATE);
														sp.edit().putString("userId", "Error").commit();
														Login.this.finish();
													}
												} 
												// Reached whether or not any query in the chain
												// succeeded, so the user always lands on
												// MainActivity from here.
												runOnUiThread(new Runnable() {
												public void run() {
												Intent in = new Intent(Login.this, MainActivity.class);
												startActivity(in);
												ringProgressDialog.dismiss();
												// a toast outlasts this activity, which finishes at once
												Toast.makeText(Login.this, "Logged In Successfully", Toast.LENGTH_SHORT).show();
												Login.this.finish();
												}});
												}}).start();
											}});

									}});
							} });

					}});


			}
		});
	}

	/**
	 * Builds {"kriyas":[...]} from the favorite titles that match the catalogue from KriyaList.
	 * Entries are numbered in match order from "0", and only the first has open "true". For
	 * example, favorites ["A","B"] that both match give positions "0" and "1", with A open. A
	 * title missing from the catalogue is skipped. A title that matches twice adds two entries.
	 * All values are stored as strings.
	 */
	private void writeInternalFavorites(ParseObject object) {
		String filename = "favorites";
		List<String> currentFavorites = object.getList("favorites");
		List<KriyaItem> lstKriyas = null;
		try {
			lstKriyas = KriyaList.getKriyaList(this,false);
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (org.json.simple.parser.ParseException e1) {
			e1.printStackTrace();
		}
		int position = 0;
		JSONObject main = new JSONObject(); //for the "kriyas" array
		JSONArray arr_k = new JSONArray(); //for every kriya item (individual item)
		JSONObject add = new JSONObject(); // for every kriya attribute
		for(int i = 0; i < currentFavorites.size(); i++){
			String curr_item = currentFavorites.get(i);
			for(int j = 0; j < lstKriyas.size(); j++){
				KriyaItem item = lstKriyas.get(j);
				if(item.get_title().equals(curr_item)){
					add.put("position", position+"");
					add.put("price", item.get_price() + "");
					add.put("name", item.get_title());
					add.put("full_image_name", item.get_image());
					add.put("description", item.get_desc());
					add.put("content_loc",item.get_content_loc());
					if(position == 0)
						add.put("open", "true");
					else
						add.put("open", "false");
					add.put("kriya_content_name", item.get_kriya_content_name());
					add.put("kriya_content_loc", item.get_kriya_content_loc());
					arr_k.add(add);
					// A fresh object after each match keeps the array entries from sharing one
					// map.
					add = new JSONObject();
					position++;
				}
			}
		}
		main.put("kriyas", arr_k);
		FileOutputStream outputStream;
		try {
			// MODE_PRIVATE replaces any earlier "favorites" file instead of appending to it.
			outputStream = openFileOutput(filename, Context.MODE_PRIVATE);
			outputStream.write((main.toJSONString()).getBytes());
			outputStream.close();
			// The clears run after the JSON string has been written, so they do not change the
			// file.
			main.clear();
			add.clear();
			arr_k.clear();

		} catch (Exception e) {
			e.printStackTrace();
		}


	}
	/**
	 * Closes the progress dialog from setupProgress before showing the error, so the dialog must
	 * already exist.
	 */
	protected void loginUnSuccessful(){
		ringProgressDialog.dismiss();
		showAlertDialog(this, "Login",
				"Username or Password is invalid.", false);
	}

	private void clearErrors() {
		mUserNameEditText.setError(null);
		mPasswordEditText.setError(null);
	}


	/**
	 * The status flag picks the icon: true gives the green check and false the fail icon. The OK
	 * button only closes the dialog.
	 */
	@SuppressWarnings("deprecation")
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		// Setting Dialog Title 
		alertDialog.setTitle(title);

		// Setting Dialog Message 
		alertDialog.setMessage(message);

		// Setting alert dialog icon
		if(status)
		{
			alertDialog.setIcon(R.drawable.cb_checked_green);
		}
		else
		{
			alertDialog.setIcon(R.drawable.fail);

		}

		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				 
			}
		});
		// Showing Alert Message
		alertDialog.show();
	}
	/**
	 * Stores the shared dialog that the login paths later dismiss. It is indeterminate, and being
	 * cancelable lets Back hide it without stopping the login.
	 */
	public void setupProgress() {
		ringProgressDialog = ProgressDialog.show(this, "Please wait",
				"Logging in...", true);
		ringProgressDialog.setCancelable(true);
	}

	public class InitializeTask extends AsyncTask<Void,Void,Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {

			
			return true;

		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Boolean result){

			if(result){
				setupProgress();
				loginTask();
			}
		}
	}


	/**
	 * The username is lowercased with the default locale before being sent, so Parse is asked for
	 * the lowercase form.
	 */
	public void loginTask(){
		// login task
		login(username.toLowerCase(Locale.getDefault()), password);

	}

	/**
	 * Builds the disclaimer with a Holo light dialog theme. Accept only closes it, while Decline
	 * ends the process.
	 */
	private void displayAlertDialog(){

		String title = "Medical Disclaimer";
		int message = R.string.medical_disclaimer;
		String button1String = "Accept";
		String button2String = "Decline";


		AlertDialog.Builder ad = new AlertDialog.Builder(
				new ContextThemeWrapper(Login.this,
						android.R.style.Theme_Holo_Light_Dialog));

		ad.setTitle(title);  // dialog title
		ad.setMessage(message); // dialog message
		ad.setCancelable(isRestricted()); // whether the dialog can be dismissed by tapping outside it
		ad.setPositiveButton(button1String, new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}

		}
				); 

		ad.setNegativeButton(button2String, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int arg1) {
				System.exit(0);
			}
		});  

		ad.show();  // show alert dialog
	}
	/**
	 * Passing every result to finishAuthentication lets the Facebook login started by btn_facebook
	 * finish and reach its LogInCallback.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ParseFacebookUtils.finishAuthentication(requestCode, resultCode, data);

	}
	/**
	 * With a null session nothing happens. Otherwise it asks the cached session for two publish
	 * permissions, using REAUTH_ACTIVITY_CODE as the request code.
	 */
	private void requestPublishPermissions(Session session) {
		List<String> PERMISSIONS = Arrays.asList("publish_actions", "publish_stream");
		if (session != null) {
			pendingAnnounce = true;
			Session.NewPermissionsRequest newPermissionsRequest = new Session
					.NewPermissionsRequest(this, PERMISSIONS);
			newPermissionsRequest.setRequestCode(REAUTH_ACTIVITY_CODE);
			Session mSession;
			mSession = Session.openActiveSessionFromCache(this);
			mSession.requestNewPublishPermissions(newPermissionsRequest);
		}
	}
	/**
	 * Wraps the array under "kriyas" and replaces the "purchased" file. It then clears the array
	 * it was given, so the caller's list is empty afterwards.
	 */
	public static void writePurchasedToList(Context context, JSONArray arr_purch) {
		String filename = "purchased";
		JSONObject main = new JSONObject(); //for the "kriyas" array

		main.put("kriyas", arr_purch);
		FileOutputStream outputStream;
		try {
			outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
			outputStream.write((main.toJSONString()).getBytes());
			outputStream.close();
			main.clear();
			arr_purch.clear();

		} catch (Exception e) {
			e.printStackTrace();
		}


	}
	/**
	 * A failure for one SKU writes "Error" as userId and calls finish. It then returns normally,
	 * so the caller's loop keeps going.
	 */
	private void getPurchased(String google_SKU, JSONArray arr_purch) {
		try {
			addPurchased(this, google_SKU, arr_purch);
		} catch (Exception e) {
			SharedPreferences sp = Login.this.getSharedPreferences("Login", Context.MODE_PRIVATE);
			SharedPreferences.Editor Ed = sp.edit();
			Ed.putString("userId", "Error").commit();
			Login.this.finish();
		}

	}

	/**
	 * The work of getPurchased, for any screen that records a purchase; it throws what
	 * getPurchased catches.
	 */
	public static void addPurchased(Context context, String google_SKU, JSONArray arr_purch) throws Exception {
		// Runs blocking calls, so it must stay off the main thread. content.get(0) throws when no
		// Kriya_Content row has the SKU. Otherwise the row's zip is downloaded and unpacked, and
		// one entry is appended with position "1000", price "0" and open "false". image_loc
		// becomes content_loc, and kriya_loc becomes kriya_content_loc.
		ParseQuery query = new ParseQuery("Kriya_Content");
		query.whereEqualTo("google_sku", google_SKU);
		List<ParseObject> content = query.find();
		ParseObject single_content;
		single_content = content.get(0);
		String full_image_name = single_content.getString("full_image_name");
		String name = single_content.getString("name");
		String description = single_content.getString("description");
		String image_loc = single_content.getString("image_loc");
		String kriya_content_name = single_content.getString("kriya_content_name");
		String kriya_loc = single_content.getString("kriya_loc");
		String google_sku = single_content.getString("google_sku");
		ParseFile temp = single_content.getParseFile("file_name");
		byte[] zip_folder_array = temp.getData();
		unZipFile(context, zip_folder_array);

		JSONObject add = new JSONObject(); // for every kriya attribute
		add.put("content_loc", image_loc);
		add.put("position", 1000+"");
		add.put("price", 0+"");
		add.put("name", name);
		add.put("full_image_name", full_image_name);
		add.put("description", description);
		add.put("open", "false");
		add.put("kriya_content_name", kriya_content_name);
		add.put("kriya_content_loc", kriya_loc);
		arr_purch.add(add);
	}
	/**
	 * Writes each zip entry to the app's private files under the entry's own name, copying 1024
	 * bytes at a time. An IOException stops the remaining entries and is only printed.
	 */
	public static void unZipFile(Context context, byte[] file) {
		try  
		{   
			ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(file));
			ZipEntry ze;
			while ((ze = zis.getNextEntry()) != null) 
			{
				Log.d("Name", "Name is " + ze.getName());
				FileOutputStream fout = context.openFileOutput(ze.getName(), Context.MODE_PRIVATE);
				byte[] buffer = new byte[1024];
				int count;

				// reading and writing
				while((count = zis.read(buffer)) > 0) 
				{
					fout.write(buffer, 0, count);             
				}
				fout.close();               
				zis.closeEntry();
			}
			zis.close();
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
}
