/*
 * Plays a kriya as a pager of posture pages, lets the user scale each part's timer or repetition
 * count, counts days of sadhana practice and offers sharing. onCreate opens the kriya from a raw
 * resource or a private file, and setPostures parses it into postureArray and starts
 * checkTimerType, whose callback runs getStoredTimers; populateViewPager builds one
 * PostureFragment per posture. Edited values live in the settings map keyed by part name. update
 * writes them as one list, in posture and part order, to a Timer record in Parse's local datastore
 * and on the server, and getStoredTimers reads that list back in the same order. incrementProgress
 * counts the first day at once and later days only after more than 16 hours, resetting after 48,
 * and it opens the completion, extension and share dialogs; the Facebook paths first make sure
 * publish permission is held.
 */
package com.minevik.kriyas;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.minevik.common.ConnectionDetector;
import com.minevik.flatdesign.MyApp;
import com.minevik.flatdesign.NotificationService;
import com.minevik.privotor.R;
import com.minevik.kriyapostures.PostureFragment;
import com.minevik.processing.Parser;
import com.minevik.socialmedia.Twitter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the main class that plays the kriyas.
 * In the onCreate method we call setpostures, make the view pager, get timers
 * that have previously been set and increment the sadhana progress.
 */
public class KriyaFragmentActivity extends FragmentActivity implements
		View.OnClickListener 
{

	//Interface views and variables
	public SectionsPagerAdapter mSectionsPagerAdapter;
	/**
	 * SharedPreferences file named after the kriya, opened in populateViewPager and exposed
	 * through getPrefs and setPrefs; onDestroy wipes it, so its contents last only while this
	 * screen exists.
	 */
	SharedPreferences prefs;
	PostureFragment p;
	/**
	 * Player for a song the user picked from the media store; play assigns it, selectMusic can
	 * stop it, and onDestroy releases it.
	 */
	MediaPlayer selected;
	Reader reader;
	/**
	 * Spinner shown by setupProgress; getStoredTimers dismisses and nulls it after a stored Timer
	 * record has been applied, and onNewIntent does the same when told nothing changed.
	 */
	private ProgressDialog ringProgressDialog;
	TextView hoursTV, secondsTV;
	TextView mainCountdown;
	ListView list;
	/**
	 * Overlays handed in through setOverlayViews; onBackPressed hides trueOverlay and playOverlay
	 * and shows bottomTimer again while the full overlay is up.
	 */
	View trueOverlay;
	View playOverlay;
	View bottomTimer;
	View mainLayout;
	View vw_layout;
	/**
	 * Set by every seekbar move in onClick; the modified flag is the one that decides whether
	 * leaving the timer list asks to save.
	 */
	boolean timersStored = false;
	/**
	 * Values shown when setLayout last built the timer list, keyed by part name, as h:mm:ss for
	 * timed parts or a count for repetition parts; Cancel and the No of the back prompt copy them
	 * back into settings.
	 */
	HashMap<String, String> original_settings = new HashMap<String, String>();
	int globalPosition;
	int minTime;

	//Data from server variables
	Posture[] postureArray;
	/**
	 * Pager over postureArray; setLayout's timer list takes its place on screen, and the menu and
	 * back handling switch between the two by visibility.
	 */
	ViewPager mViewPager;
	/**
	 * Timer record of the current user and kriya in the local datastore; null until
	 * getStoredTimers finds one or update creates one, and reset deletes it and nulls it.
	 */
	ParseObject timerP;
	/**
	 * Only timer is used here: whichever countdown was last passed to setTimer, cancelled by
	 * stopTimer on page change and in onDestroy.
	 */
	CountDownTimer timer, incrementTimer;
	/**
	 * Number of parsed postures, set in setPostures; it is the adapter's page count and the limit
	 * nextView checks.
	 */
	int total;
	Posture current;
	/**
	 * Part set through setCurrentPart; setLayout scrolls to the row whose part has the same name
	 * and opens its seekbar.
	 */
	Part currentPart;
    PostureFragment pf;
    MediaPlayer mpintro;
    String intentName;
    /**
     * The location extra of the launching intent; onCreate opens a raw resource when it is raw and
     * a private file otherwise, and onNewIntent copies it into the restarting intent.
     */
    String intentLocation;
    /**
     * Menu items taken in onCreateOptionsMenu; they are null until the menu is built, and every
     * switch between the pager and the timer list flips which of the two is visible.
     */
    MenuItem setTimers,resetTimers;
    /**
     * Action and extra of the broadcast that onDestroy sends to ask a music player to stop while
     * other audio is playing.
     */
    public static final String SERVICECMD = "com.android.music.musicservicecommand";
    public static final String CMDNAME = "command";
    public static final String CMDSTOP = "stop";

	//Facebook related variables
	boolean publishStory = false, screenShot = false;
	/**
	 * Sadhana length waiting to be shared once Facebook publish permission arrives; the permission
	 * callback reads it when publishStory is set, while screenShot marks a pending screenshot
	 * share instead.
	 */
	int amount = 0;
	String name;
	String resource;
    private String title;
	private String message;
    /**
     * Next target offered by displayAlertDialog: 40 days leads to 90, 90 to 120 and 120 to 1000,
     * and any other count leaves 0. It is a field so the Yes handler can read it after the dialog
     * is built.
     */
    int extendedDurationDays;
    boolean first = false;

/**
 * These methods set the overlay views
 * @param trueOverlay the full overlay
 * @param playOverlay the overlay with the pause play button
 * @param bottomTimer the overlay with the current timer
 * @param cover_up the overlay with the screen capture
 */
	public void setOverlayViews(View trueOverlay,View playOverlay,View bottomTimer, View cover_up){
		// Only stores the references; until this is called trueOverlay is null and onBackPressed
		// skips straight to its timer list and pager checks.
		this.trueOverlay = trueOverlay;
		this.playOverlay = playOverlay;
		this.bottomTimer = bottomTimer;
		vw_layout = cover_up;
	}

    /**Stops the music and the timer and clears the kriya preferences*/
	@Override
	protected void onDestroy() {
		// The stop broadcast goes out only while some audio is active; then both players are
		// released and the current countdown cancelled, so nothing keeps running after the screen
		// is gone.
		super.onDestroy();
		 AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		  if (mAudioManager.isMusicActive()) {
		        Intent i = new Intent(SERVICECMD);
		        i.putExtra(CMDNAME, CMDSTOP);
		        sendBroadcast(i);
		    }

		
		
		if (mpintro != null) {
			mpintro.release();
		}
		if (selected != null){
			selected.release();
		}
		stopTimer();
		// Clearing the kriya's preference file means a later launch starts without whatever was
		// saved there during this visit; commit writes it synchronously.
		prefs.edit().clear().commit();

	}

	@Override
	protected void onPause() {
		// Only the intro player is released here; a song chosen through selectMusic keeps playing
		// in the background.
		super.onPause();
		if (mpintro != null) {
			mpintro.release();
		}
	}

	/**When the activity is resumed*/
	@Override
	protected void onResume() {
		super.onResume();
		
		 // Reads the mp3 name from the Settings preferences and turns it into a raw resource id by
		 // dropping the .mp3 ending; the intro player is created, started and looped only inside
		 // the playMusic branch.
		 SharedPreferences settings = getSharedPreferences("Settings", Context.MODE_PRIVATE);
	     boolean playMusic = false;
	     String self_author = settings.getString("mp3", "NA");
	        int mp3 = getResources().getIdentifier(self_author.replace(".mp3","" ), "raw", getPackageName());

	     if(playMusic){
		
		mpintro = MediaPlayer.create(KriyaFragmentActivity.this, mp3);
		mpintro.start();
		mpintro.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mediaplayer, int i, int j) {
				return false;
			}
		});

		mpintro.setLooping(true);
	     }
	}
	/** Updates the stored sadhana progress of this kriya.*/
	public void incrementProgress() {
		// Looks up the in-progress Progress record for this kriya and, in the background callback,
		// advances its day count, saving locally with pin and to the server with saveEventually.
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Progress");
		query.whereEqualTo("content_name", name);
		query.whereEqualTo("sadhanaStatus", "In Progress");
		// Only records pinned in the local datastore are searched, so a record not yet pinned on
		// this device is not found.
		query.fromLocalDatastore();
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(final List<ParseObject> progressList,
					ParseException e) {
				// A query error or an empty result leaves the progress untouched without telling
				// the user.
				if (e == null) {
					if (progressList.size() > 0) {
						// Only the first matching record is updated; any further matches are
						// ignored.
						ParseObject progressObject = progressList.get(0);
						int sadhanaProgress = 0;
						int sadhanaDuration = 0;

						int current_progress;
						sadhanaProgress = progressObject
								.getInt("sadhanaProgress");
						sadhanaDuration = progressObject
								.getInt("sadhanaDuration");
						Log.d("sadhanaProgress", "sadhana progress: "
								+ sadhanaProgress);
						// A fresh sadhana counts its first day at once, whatever the time, and
						// stamps lastUpdate so the next count waits for the interval below; the
						// completion check is not reached in this case.
						if (sadhanaProgress == 0) {
							current_progress = 1;
							progressObject.put("sadhanaProgress", 1);
							progressObject.put("lastUpdate",
									System.currentTimeMillis());
							try {
								// pin stores the change in the local datastore, where this query
								// and checkTimerType read it; a pin failure is only printed and
								// saveEventually still runs.
								progressObject.pin();
							} catch (ParseException e1) {
								e1.printStackTrace();
							}
							progressObject.saveEventually();

						} else {

							long currenttime = System.currentTimeMillis();
							long lastupdate = progressObject.getLong("lastUpdate");

							long testing = currenttime - lastupdate;
							Date sm = new Date(currenttime);

							Log.d("Testing", "testing: " + currenttime + "; Date:" + sm.toString());

							Log.d("Testing", "testing: " + testing);
							// Elapsed milliseconds since the last count: more than 57600000, that
							// is 16 hours, counts a new day, and anything less changes nothing.
							// For example a count of 5 updated 20 hours ago becomes 6, while 10
							// hours ago it stays 5.
							if (testing > 57600000) {
								// At 172800000 milliseconds, 48 hours, or more the streak is
								// broken and the count returns to 0; 50 hours after a count of 5
								// stores 0 and stamps the current time.
								if (testing >= 172800000) {
									current_progress = 0;
								} else {
									current_progress = sadhanaProgress + 1;
								}
								progressObject.put("sadhanaProgress",
										current_progress);
								progressObject.put("lastUpdate", currenttime);
								try {
									progressObject.pin();
								} catch (ParseException e1) {
									e1.printStackTrace();
								}
								progressObject.saveEventually();
								// Reaching the target opens a dialog, with current_progress passed
								// as the days completed; a 1000 day target ends the sadhana, any
								// other offers an extension.
								if (current_progress >= sadhanaDuration) {
									if (sadhanaDuration == 1000) {
										displayAlertDialog1000(current_progress,
												progressObject);
									} else {
										displayAlertDialog(current_progress,
												progressObject);
									}

								}
							}

						}

					}
				}

			}
		});
	}
	/**Completes a 1000 day sadhana and offers to share it*/
	private void displayAlertDialog1000(final int sadhanaDuration,
			final ParseObject progressObject) {

		// Marks the 1000 day sadhana finished, so the in-progress queries stop matching it, and
		// cancels its reminder.
		progressObject.put("sadhanaStatus", "Complete");

		int parse_alarm = progressObject.getInt("alarm_id");
		Intent myIntent = new Intent(this, NotificationService.class);
		// The PendingIntent has to match the one used when the reminder was scheduled, the same
		// NotificationService intent and the alarm_id request code stored in the record, for
		// cancel to remove that alarm.
		PendingIntent pendingIntent = PendingIntent.getService(this,
				parse_alarm, myIntent, 0);

		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);

		try {
			progressObject.pin();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		progressObject.saveEventually();

		String alertTitle = "Congratulations";
		String button1String = "Ok";

		AlertDialog.Builder ad = new AlertDialog.Builder(
				new ContextThemeWrapper(this,
						android.R.style.Theme_Holo_Light_Dialog));
		ad.setTitle(alertTitle);
		ad.setMessage("Congratulations you have completed your sadhana of 1000 days! You're hard work will definitely pay off.");
		ad.setPositiveButton(button1String, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						// Pressing Ok leads straight to the share prompt with 1000 days.
						postSadhana(1000);

					}
				});

		ad.show();
	}
	/**Shows the custom timers in place of the view pager*/
	public void setCustomTimers(){
		// Same steps as the Set timers menu item; it relies on onCreateOptionsMenu having run,
		// since setTimers and resetTimers are null before that.
		setLayout();

		mViewPager.setVisibility(View.GONE);

		setTimers.setVisible(false);
		resetTimers.setVisible(true);
	}

	/** This method comes up after the sadhana duration has been reached*/
	private void displayAlertDialog(final int sadhanaDuration, final ParseObject progressObject) {
		String alertTitle = "Congratulations";
		String button1String = "Yes";
		String button2String = "No";

		extendedDurationDays = 0;
		if (sadhanaDuration == 40) {
			extendedDurationDays = 90;
		} else if (sadhanaDuration == 90) {
			extendedDurationDays = 120;
		} else if (sadhanaDuration == 120) {
			extendedDurationDays = 1000;
		}

		AlertDialog.Builder ad = new AlertDialog.Builder(new ContextThemeWrapper(
				this, android.R.style.Theme_Holo_Light_Dialog));
		ad.setTitle(alertTitle);
		ad.setMessage("Congratulations you have completed your sadhana of "
				+ sadhanaDuration + " days. " + "Would you like to extend your sadhana to "
				+ extendedDurationDays + " days?");
		ad.setCancelable(this.isRestricted());
		ad.setPositiveButton(button1String, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				// Yes keeps the record In Progress with the larger target, so incrementProgress
				// goes on counting from the current day, then asks about sharing the finished
				// length.
				progressObject.put("sadhanaDuration", extendedDurationDays);
				try {
					progressObject.pin();
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				progressObject.saveEventually();
				postSadhana(sadhanaDuration);

			}
		});

		ad.setNegativeButton(button2String, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						// No completes the sadhana the same way displayAlertDialog1000 does,
						// status set and reminder alarm cancelled, then offers to share.
						progressObject.put("sadhanaStatus", "Complete");

						int parse_alarm = progressObject.getInt("alarm_id");
						Intent myIntent = new Intent(KriyaFragmentActivity.this,
								NotificationService.class);
						PendingIntent pendingIntent = PendingIntent.getService(
								KriyaFragmentActivity.this, parse_alarm, myIntent, 0);

						AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
						alarmManager.cancel(pendingIntent);

						try {
							progressObject.pin();
						} catch (ParseException e1) {
							e1.printStackTrace();
						}
						progressObject.saveEventually();

						postSadhana(sadhanaDuration);
					}
				});

		ad.show();
	}
    /**Call if the user decides to share on facebook or twitter*/
	public void postSadhana(final int sadhanaDuration) {
		// Sharing goes to one network only: a linked Twitter account wins over a linked Facebook
		// one, and with neither linked Yes does nothing.
		String alertTitle = "Share Accomplishment";
		String button1String = "Yes";
		String button2String = "No";

		AlertDialog.Builder ad = new AlertDialog.Builder(new ContextThemeWrapper(
				this, android.R.style.Theme_Holo_Light_Dialog));
		ad.setTitle(alertTitle);
		ad.setMessage("Do you want to share your accomplishment?");
		ad.setPositiveButton(button1String, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						final ConnectionDetector cd = new ConnectionDetector(
								KriyaFragmentActivity.this);
						boolean isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							if (ParseTwitterUtils.isLinked(ParseUser.getCurrentUser())) {
									Twitter t = new Twitter();
									t.execute("I just completed a "
													+ sadhanaDuration + " day sadhana of "
													+ title + "! #LotusFlow");
							} else if (ParseFacebookUtils.isLinked(ParseUser
									.getCurrentUser())) {
								final SharedPreferences sp2 = getSharedPreferences(
										"Post", 0);
								// The Post preference holds true once publish permission has been
								// seen; without it the permission request goes first, and
								// publishStory and amount tell the permission callback what to
								// publish when it returns.
								Boolean newbie = sp2.getBoolean("post", false);
								if (newbie) {
									publishStory(sadhanaDuration);
								} else {
									requestPublishPermissions(Session.getActiveSession());
									publishStory = true;
									amount =  sadhanaDuration;
								}
							}
						} else {
							Toast.makeText(
									KriyaFragmentActivity.this,
									"You must be connected to the internet in order to share!",
									3).show();
							// Without a connection the same prompt is shown again, so the user can
							// retry after connecting or answer No.
							postSadhana(sadhanaDuration);
						}
					}
				});

		ad.setNegativeButton(button2String, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
					}
				});

		ad.show();
	}

	/** Call to display the message intent*/
	public void displayMessage(String message) {
		String alertTitle = "Sadhana Reminder";
		String button1String = "I already did my Sadhana";
		String button2String = "Do later";
		String button3String = "Start now";

		AlertDialog.Builder ad = new AlertDialog.Builder(new ContextThemeWrapper(
				this, android.R.style.Theme_Holo_Light_Dialog));
		ad.setTitle(alertTitle);
		ad.setMessage(message);
		ad.setPositiveButton(button1String, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						// Choosing this counts the practice through the same 16 hour rule as
						// onCreate, which counts none when a reminder opened the screen.
						incrementProgress();

					}
				});

		ad.setNegativeButton(button2String, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				// "Do later" leaves the kriya screen without counting a practice. "Start now"
				// counts it and closes the dialog.
				finish();
			}
		});

		ad.setNeutralButton(button3String, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				incrementProgress();
			}
		});
		ad.show();
	}

	/*
	 * Method to setup the viewpager.
	 */
	public void populateViewPager() {
		// Create the adapter that will return a fragment for each posture.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1,
					int arg2) {
			}
			// Changing page cancels the countdown registered through setTimer, so a timer started
			// on one posture does not finish and advance from another.
			public void onPageSelected(int arg0) {
				stopTimer();
			}
		});
		// The preference file is named after the kriya, so each kriya keeps its own values;
		// onDestroy clears this file.
		prefs = this.getSharedPreferences(name, Context.MODE_PRIVATE);
		mViewPager.setCurrentItem(0);
	}

 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    try { 
	        ViewConfiguration config = ViewConfiguration.get(this);
	        Field menuKeyField=ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
	        if(menuKeyField!=null) { 
	            menuKeyField.setAccessible(true);
	            menuKeyField.setBoolean(config, false); //Force to display Overflow Menu Button
	        }
	    } catch (Exception ex) {
	        // Do nothing
	    }  
		setContentView(R.layout.awakening_the_ten_bodies);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		Intent intent = getIntent();
		// name identifies the kriya throughout: the resource or file to read, the preference file,
		// and the kriya_title and content_name of the Parse records.
		name = intent.getStringExtra("name");
		intentName = name;
		intentLocation = intent.getStringExtra("location");
		title = intent.getStringExtra("title");
		Log.d("titleName", title);
		this.setTitle(title);
		message = intent.getStringExtra("message");
		// A reminder launch carries a message; the dialog it opens decides whether this visit
		// counts.
		if (message != null){
			displayMessage(message);
		}

		InputStream kriya = null;

		SharedPreferences settings = getSharedPreferences("Settings", Context.MODE_PRIVATE);
		// Must be read before setPostures, because the parser, the timer ranges and nextView all
		// depend on it.
		tuningIn = settings.getBoolean("tuning",true);

		// For raw the name is looked up as a raw resource id; otherwise it is opened as a file in
		// the app's private storage, and a missing file is only printed, leaving kriya null.
		if (intentLocation.equals("raw")) {
			int id = getResources().getIdentifier(name, intentLocation,
					getPackageName());
			kriya = getResources().openRawResource(id);
		} else {
			try {
				kriya = openFileInput(name);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		reader = new InputStreamReader(kriya);

		// Order matters: setPostures consumes the reader and starts checkTimerType, whose callback
		// reaches getStoredTimers, which uses the adapter made by populateViewPager below.
		setPostures();

		populateViewPager();


	     boolean playMusic = false;
	        String self_author = settings.getString("mp3", "NA");
	        int mp3 = getResources().getIdentifier(self_author.replace(".mp3","" ), "raw", getPackageName());
	     if(playMusic){
		
		mpintro = MediaPlayer.create(KriyaFragmentActivity.this, mp3);
		mpintro.start();
		mpintro.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mediaplayer, int i, int j) {
				return false;
			}
		});

		mpintro.setLooping(true);
	     }
		// Opened from a reminder, the practice counts only by the user's choice in its dialog.
		if (message == null)
			incrementProgress();
	}
/**Call when a timer finishes to move forward a position*/
	public void nextView(int position) {
		// Called after a timer finishes. Without tuning in, the pager moves only while a later
		// page exists: with 5 postures, position 3 goes to 4 and position 4 stays.
		if(!tuningIn){
			if (position < total  - 1) {
				mViewPager.setCurrentItem(++position);
			}
		}else{
			if (position < total  + 1) {
				mViewPager.setCurrentItem(++position);
			}
		}
	
	}

/**This will get a posture from the posture array*/
	public Posture getPosture(int pos) {
		// No bounds check: a position outside 0 to total minus 1 throws
		// ArrayIndexOutOfBoundsException.
		return postureArray[pos];
	}

	public void setTimer(CountDownTimer timer) {
		// Keeps only the latest countdown; an earlier one can no longer be cancelled by stopTimer.
		this.timer = timer;
	}
	
	public void stopTimer(){
		// Nothing to cancel before the first setTimer call.
		if(timer != null){
			timer.cancel();
		}
	}
	/**This method parses through the input stream*/
	public void setPostures() {
		// Parses the open reader, passing tuningIn so the parser shapes the array for that mode;
		// total follows the result and drives the pager's page count.
		postureArray = Parser.returnPostureArray(reader, tuningIn);
		total = postureArray.length;
		try {
			// The reader is closed and dropped after its one parse; onCreate opens a new one for
			// each launch.
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		reader = null;
		// Loading saved timers starts only once postureArray exists, since every timer walk
		// indexes into it.
		checkTimerType();
	}

	public Posture getCurrent() {
		return current;
	}

	public void setCurrent(Posture current) {
		this.current = current;
	}

	public SharedPreferences getPrefs() {
		return prefs;
	}

	public void setPrefs(SharedPreferences prefs) {
		this.prefs = prefs;
	}
/** Allows the people to redirect to the previous pages*/
	@Override
	public void onBackPressed(){
		// Back first closes the full overlay, returning to the bottom timer, without leaving the
		// screen.
		if(trueOverlay != null && trueOverlay.getVisibility() == View.VISIBLE){
			trueOverlay.setVisibility(View.GONE);
			playOverlay.setVisibility(View.GONE);
			bottomTimer.setVisibility(View.VISIBLE);
		}else if(mainLayout != null){
			// The timer list is showing in place of the pager: with unsaved edits back asks
			// whether to keep them, otherwise it returns to the pager.
			if(mainLayout.getVisibility() == View.VISIBLE && mViewPager.getVisibility() != View.VISIBLE){
				if(modified){
					new AlertDialog.Builder(this)
				    .setTitle("Save Changes?")
				    .setMessage("You have modified the timers. Do you want to save your changes?")
				    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) { 
				            // Yes saves through update, which also pushes the stored list back
				            // into the parts.
				            update();
				            
				            mViewPager.setVisibility(View.VISIBLE);
				    		mainLayout.setVisibility(View.GONE);
				            
				        }
				     })
				    .setNegativeButton("No", new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) { 
				           
				            // No restores the values the list was built with, then shows the pager
				            // again.
				            settings = new HashMap<String,String>(original_settings);
				            
				            
				            mViewPager.setVisibility(View.VISIBLE);
				    		mainLayout.setVisibility(View.GONE);

				    		modified = false;
				        }
				     })
				     .setIcon(android.R.drawable.ic_dialog_alert)
				     .show();
				}else{
					mViewPager.setVisibility(View.VISIBLE);
	    		mainLayout.setVisibility(View.GONE);
				}
				
	    		// The menu items flip back right away, whether or not a prompt is still open.
	    		resetTimers.setVisible(false);
				setTimers.setVisible(true);
				
			}else if(mViewPager.getVisibility() == View.VISIBLE){
				// With the pager showing, back leaves the screen as usual.
				super.onBackPressed();
			}
		}else{
			// Before setLayout has run mainLayout is null and back behaves as usual.
			super.onBackPressed();
		}
	}
	
	  @Override
	   public boolean onMenuOpened(int featureId, Menu menu)
	   {
	       // Reaches the menu's hidden setOptionalIconsVisible by reflection so overflow items
	       // show their icons; only a menu whose class is named MenuBuilder is touched.
	       if( featureId == Window.FEATURE_ACTION_BAR && menu != null ){
	           if(menu.getClass().getSimpleName().equals("MenuBuilder")){
	               try{
	                   Method m = menu.getClass().getDeclaredMethod(
	                       "setOptionalIconsVisible", Boolean.TYPE);
	                   m.setAccessible(true);
	                   m.invoke(menu, true);
	               }
	               catch(NoSuchMethodException e){
	                   Log.e("Menu", "onMenuOpened", e);
	               }
	               catch(Exception e){
	                   // A missing method is only logged, but any other reflection failure is
	                   // rethrown and ends the activity.
	                   throw new RuntimeException(e);
	               }
	           }
	       }
	       return super.onMenuOpened(featureId, menu);
	   }

	   /*
	    * Initializes all options menu items
	    */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// The action bar colour is set here, each time the menu is built.
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#5a9aa8")));
		onMenuOpened(0, menu);
		boolean isTwitterConnected = ParseTwitterUtils.isLinked(ParseUser.getCurrentUser());
		boolean isFacebookConnected = ParseFacebookUtils.isLinked(ParseUser.getCurrentUser());
		
		
		// Tweet and share items appear only for accounts linked to the current Parse user.
		if(!isTwitterConnected){
			MenuItem item = (MenuItem) menu.findItem(R.id.tweet);
			item.setVisible(false);
		}
		
		if(!isFacebookConnected){
			MenuItem item = (MenuItem) menu.findItem(R.id.share);
			item.setVisible(false);
		}

		// Kept for setLayout's buttons, the back handling and setCustomTimers; Reset stays hidden
		// until the timer list is open.
		setTimers = (MenuItem) menu.findItem(R.id.action_settings);
		resetTimers = (MenuItem) menu.findItem(R.id.reset_timer);

		resetTimers.setVisible(false);
		return true;

	}

	/** This method is used to go back by implementing the home button in the action bar*/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) { // Handle item selection

		case android.R.id.home:
			// Home calls the default back directly, skipping the overlay and timer list steps of
			// this class's onBackPressed.
			super.onBackPressed();
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}
	/** Handles the menu items*/
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem m) {
		// Returns true for every item, so the event counts as handled here; home in this method
		// goes through this class's onBackPressed with its overlay and timer list steps.
		int menu_id = m.getItemId();
		switch (menu_id) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.share:
			final ConnectionDetector cd = new ConnectionDetector(this);
			boolean isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {

				final SharedPreferences sp2 = getSharedPreferences("Post", Context.MODE_PRIVATE);
				// With publish permission already recorded the share prompt opens at once;
				// otherwise screenShot tells the permission callback to open it once permission
				// comes back.
				Boolean newbie = sp2.getBoolean("post", false);
				if (newbie) {
					publishScreenshot();
				} else {
					screenShot = true;
					requestPublishPermissions(Session.getActiveSession());
				}
			} else {
				Toast.makeText(this, "You must be connected to the internet in order to share!",
						3).show();
			}
			break;

		case R.id.action_settings:
			// Same steps as setCustomTimers.
			setLayout();

			mViewPager.setVisibility(View.GONE);

			setTimers.setVisible(false);
			resetTimers.setVisible(true);
			break;
		case R.id.music:
			selectMusic();
			break;
		case R.id.reset_timer:
			// Reset deletes the stored timers and saves fresh defaults; see reset.
			reset();
			break;
		case R.id.tweet:
			final ConnectionDetector cd2 = new ConnectionDetector(this);
			boolean isInternetPresent2 = cd2.isConnectingToInternet();
			if (isInternetPresent2) {

				askToTweet();
			} else {
				Toast.makeText(this, "You must be connected to the internet in order to share!",
						3).show();
			}
			break;
		}

		return true;

	}

	/** Asks whether to tweet that this kriya is being done*/
	public void askToTweet() {
		// Twitter is reached only after a Yes; the menu item that opens this dialog is shown only
		// for a linked Twitter account and checks the connection first.
		String alertTitle = "Tweet";
		String button1String = "Yes";
		String button2String = "No";

		AlertDialog.Builder ad = new AlertDialog.Builder(new ContextThemeWrapper(
				this, android.R.style.Theme_Holo_Light_Dialog));
		ad.setTitle(alertTitle);
		ad.setMessage("Would you like to make the tweet \"I am doing "
					+ title + " from Lotus Flow?\"");
		ad.setPositiveButton(button1String, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {

						Twitter t = new Twitter();
						t.execute("I am doing "
								+ title + " from @LotusFlow! #Yoga #Spirituality");

					}
				});

		ad.setNegativeButton(button2String, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						

					}
				});

		ad.show();
	}
	/**Sets the posture fragment*/
	public void setPf(PostureFragment pf) {
		this.pf = pf; 
	}
	/**Returns the posture fragment*/
	public PostureFragment getPf() {
		return pf;
	}
	/** Call in the first part of on create*/
	public void checkTimerType(){
		// Decides the default end of scalable timers: max stays true unless the in-progress
		// sadhana's exerciseDuration is something other than max, in which case defaults start at
		// the lower bound.
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Progress");
		query.whereEqualTo("content_name", name);
		query.whereEqualTo("sadhanaStatus", "In Progress");
		query.fromLocalDatastore();
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(final List<ParseObject> list, ParseException e) {
				if(e == null && !list.isEmpty()){
					if(!list.get(0).getString("exerciseDuration").equals("max")){
						max = false;
					}
				}
				
				// Runs whether or not the query found a record, so stored timers load in every
				// case once the query returns.
				getStoredTimers();
				
			}
		});
	}

/** Call to fill in the layouts with times from local datastore no matter the length*/
	public void getStoredTimers() {

		// Restores saved timer values: the Timer record's list is walked in the same posture and
		// part order update wrote it in, with k stepping once per part.
		ParseUser user = ParseUser.getCurrentUser();
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Timer");
		query.whereEqualTo("user", user);
		query.whereEqualTo("kriya_title", name);
		query.fromLocalDatastore();

		try {
			// find is synchronous against the local datastore; with no record get(0) throws, and
			// the catch block below handles that case.
			timerP = query.find().get(0);
			List<String> savedTimers = timerP.getList("timers");
			int k = 0;
			int start = 0;
			int end = postureArray.length;
			
			// With tuning in, the first and last postures have no editable timers, so the walk
			// covers positions 1 to length minus 2, matching setLayout and update.
			if(tuningIn){
				start =1;
				end --;
			}
			for (int g = start; g < end; g++) {
				Posture post1 = postureArray[g];
				for (int n = 0; n < post1.getParts().size(); n++) {
					Part part = post1.getParts().get(n);
					// A saved list shorter than the parts walked throws here and also ends in the
					// catch, after the earlier parts were already set.
					part.setSetTime(savedTimers.get(k));
					// Also fills settings, so a later setLayout shows these saved values instead
					// of defaults.
					settings.put(part.getName(),savedTimers.get(k));
					k++;

				}
			}
			
			// The adapter returns POSITION_NONE, so this rebuilds every page with the new part
			// values.
			mSectionsPagerAdapter.notifyDataSetChanged();
			if (ringProgressDialog != null) {
				ringProgressDialog.cancel();
				ringProgressDialog = null;

			}
		} catch (Exception e) {
			
			// No saved timers: each part only learns whether its default runs at the maximum, and
			// the pages are rebuilt.
			int start = 0;
			int end = postureArray.length;
			
			if(tuningIn){
				start =1;
				end --;
			}
			for (int g = start; g < end; g++) {
				Posture post1 = postureArray[g];
				for (int n = 0; n < post1.getParts().size(); n++) {
					Part part = post1.getParts().get(n);
					part.setMax(max);

				}
			}
			mSectionsPagerAdapter.notifyDataSetChanged();
			e.printStackTrace();
		}

	}
/**Call when a new intent is received*/
	@Override
	protected void onNewIntent(Intent intent) {
		// Reminders arrive here when this screen is already open.
		super.onNewIntent(intent);
		setIntent(intent);
		String change = intent.getStringExtra("change");
		String title = intent.getStringExtra("title");
		String message = intent.getStringExtra("message");
		// A title means a reminder: the screen restarts with the same kriya source and the
		// reminder's title and message, so onCreate shows the reminder dialog.
		if(title != null){
			Intent notification = new Intent(this,KriyaFragmentActivity.class);
			notification.putExtra("name", name);
			notification.putExtra("title", title);
			notification.putExtra("location", intentLocation);
			notification.putExtra("message", message);
			startActivity(notification);
			finish();
		}
		if (change != null) {
			// A change of no only dismisses the spinner; any other value reloads the stored
			// timers.
			if (change.equals("no")) {
				ringProgressDialog.cancel();
				ringProgressDialog = null;

			} else {

				getStoredTimers();
			}

		}

	}
	
/**Call to set the progress of settings*/
	public void setupProgress() {
		// The spinner can be cancelled by the user and otherwise stays until getStoredTimers finds
		// a record or onNewIntent receives change no.
		ringProgressDialog = ProgressDialog.show(KriyaFragmentActivity.this,
				"Please wait", "Setting Timers...", true);
		ringProgressDialog.setCancelable(true);

	}

	/**
	 * Container of the rows built by the last setLayout.
	 */
	private LinearLayout main;

	/**
	 * True when default timers run at each part's maximum; checkTimerType sets it false, and
	 * getItem and getStoredTimers pass it on to postures and parts.
	 */
	boolean max = true;
	
	
    /**Builds the list of editable timers for every part*/
	public void setLayout() {
		// Row of currentPart, if any, scrolled to and opened after the list is built.
		View vw = null;
		mainLayout = findViewById(R.id.timers);
 		final ScrollView scroll_view = ((ScrollView)mainLayout);

		// A rebuild first empties the scroll view, so old rows are not kept beside the new ones.
		if (main != null) {
			((ViewGroup) mainLayout).removeAllViews();
		}
		main = new LinearLayout(this);

		main.setOrientation(LinearLayout.VERTICAL);
	    main.setLayoutParams(
	    	    new LinearLayout. LayoutParams
	    	    (LinearLayout. LayoutParams.MATCH_PARENT,
	    	    LinearLayout. LayoutParams.WRAP_CONTENT 
	    	)
	    	);

		// Same range as getStoredTimers and update: with tuning in, the first and last postures
		// are left out.
		int start = 0;
		int end = postureArray.length;
		
		if(tuningIn){
			start =1;
			end --;
		}
		for (int i = start; i < end; i++) {
			Posture post = postureArray[i];
			int num_parts = post.getParts().size();

			for (int j = 0; j < num_parts; j++) {
				Part p = post.getParts().get(j);
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				View view = vi.inflate(R.layout.individual_timer, null);

				TextView posture_name = (TextView) view
						.findViewById(R.id.postureName);
				TextView hrs = (TextView) view.findViewById(R.id.hours);
				TextView secs = (TextView) view.findViewById(R.id.seconds);
				TextView sec_label = (TextView) view.findViewById(R.id.secLabel);
				
				if(currentPart!= null && p.getName().equals(currentPart.getName())){
					vw = view;
				}
				
				// A duration of NA marks a timed part measured in seconds; any other duration is a
				// repetition count, and those rows hide the seconds label.
				if(!p.getDuration().equals("NA")){
					sec_label.setVisibility(View.GONE);
				}

				// Digits are stripped from the part title for display.
				posture_name.setText(p.getTitle().replaceAll("[0-9]", ""));

				// An empty map means nothing is stored or edited yet, so defaults are worked out
				// from the part's own bounds, the same values update saves.
				if (settings.size() == 0) {
					if (p.getDuration().equals("NA")) {
						// The full time is shown when max is set or the part cannot be scaled; for
						// example a maximum of 150 shows 0:02 and 30.
						final int max_seconds = Integer.parseInt(p.getMaximum());
						if(max || !Boolean.parseBoolean(p.getScalable())){
							int seconds2 = max_seconds;
							int hour2 = seconds2 / 3600;
							int minutes2 = (seconds2 % 3600) / 60;
							int seconds3 = (seconds2 % 3600) % 60;
							hrs.setText("" + hour2 + ":" + minutes2);
							secs.setText("" + seconds3);

							if (minutes2 < 10) {
								hrs.setText("" + hour2 + ":0" + minutes2);
							}
							
							if (seconds3 < 10) {

								secs.setText("0" + seconds3);
							}
							
						}else{
							// Otherwise the default is the minimum, or half the maximum when there
							// is none: a maximum of 150 without a minimum starts at 75, shown as
							// 0:01 and 15.
							int seconds2;
							if(!p.getMinimum().equals("NA")){
								seconds2 = Integer.parseInt(p.getMinimum());
							}else{
								seconds2 = max_seconds/2;
							}
							
							int hour2 = seconds2 / 3600;
							int minutes2 = (seconds2 % 3600) / 60;
							int seconds3 = (seconds2 % 3600) % 60;
							hrs.setText("" + hour2 + ":" + minutes2);
							secs.setText("" + seconds3);

							if (minutes2 < 10) {
								hrs.setText("" + hour2 + ":0" + minutes2);
							}
							
							if (seconds3 < 10) {

								secs.setText("0" + seconds3);
							}
						}
						
						
					} else {
						if(!max && Boolean.parseBoolean(p.getScalable())){
							// without a minimum, half the duration, where the bar starts
							hrs.setText("" + (p.getMinimum().equals("NA") ? Integer.parseInt(p.getDuration())/2 : Integer.parseInt(p.getMinimum())));
							secs.setText("rep");
							
						}else{
							hrs.setText(p.getDuration());
							secs.setText("rep");
						}
						
					}
				} else if(p.getDuration().equals("NA")){
					// Stored timed values are h:mm:ss strings; minutes and seconds are padded
					// again for display, so 0:5:7 shows as 0:05 and 07.
					String setTime = settings.get(p.getName());
					String[] times = setTime.split(":");
					int hour = Integer.parseInt(times[0]);
					int minutes = Integer.parseInt(times[1]);
					int seconds = Integer.parseInt(times[2]);

					hrs.setText("" + hour + ":" + minutes);
					secs.setText("" + seconds);

					if (minutes < 10) {
						hrs.setText("" + hour + ":0" + minutes);
					}
					if (seconds < 10) {

						secs.setText("0" + seconds);
					}

				} else{
					// Repetition parts store the count as plain digits.
					String setTime = settings.get(p.getName());
					hrs.setText(setTime);
					secs.setText("reps");
				}
				
				// The tag carries the part to onClick, which reads its bounds to build the
				// seekbar.
				view.setTag(p);
				view.setOnClickListener(this);
				// The values just displayed become the restore point: timed rows join the two
				// fields into h:mm:ss, count rows keep the count.
				if(hrs.getText().toString().contains(":")){
					original_settings.put(p.getName(), hrs.getText().toString() + ":" +  secs.getText().toString());
				}else{
					original_settings.put(p.getName(), hrs.getText().toString());
				}
				

				main.addView(view);
				}
		}
		
		   LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		   View vw1 = vi.inflate(R.layout.individual_timer_button, null);
		   
		   RelativeLayout save = (RelativeLayout) vw1
					.findViewById(R.id.save);
		   
		   save.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Save writes every part through update and returns to the pager.
					update();
						mViewPager.setVisibility(View.VISIBLE);
					mainLayout.setVisibility(View.GONE);
					resetTimers.setVisible(false);
					setTimers.setVisible(true);

					
				}
				
			});
		   RelativeLayout cancel = (RelativeLayout) vw1
					.findViewById(R.id.cancel);
		   
		   cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// the edits are dropped, as the No of the back prompt drops them
					settings = new HashMap<String,String>(original_settings);
					modified = false;
					mViewPager.setVisibility(View.VISIBLE);
					mainLayout.setVisibility(View.GONE);
					resetTimers.setVisible(false);
					setTimers.setVisible(true);
					
				}
				
			});
		   // The Save and Cancel row is added last, after every timer row.
		   main.addView(vw1);
		   ((ViewGroup) mainLayout).addView(main);
		   mainLayout.setVisibility(View.VISIBLE);
  
		   // When a posture is current, the list jumps to its row and opens that row's seekbar;
		   // onClick acts because mainLayout was just made visible.
		   if(vw != null){
				scroll_view.scrollTo(0, vw.getBottom());
				onClick(vw);
	
		   }
	}
	
	/**
	 * Seekbar panel and divider of the row opened last; onClick closes that panel and shows its
	 * divider again before opening another.
	 */
	LinearLayout open = null;
	LinearLayout line = null;
	/**
	 * True by default, replaced in onCreate by the Settings tuning value.
	 */
	private boolean tuningIn = true;
	/**
	 * Edited and stored values keyed by part name: h:mm:ss strings for timed parts, plain counts
	 * for repetition parts. update falls back to defaults for missing keys.
	 */
	HashMap<String, String> settings = new HashMap<String, String>();
	/**
	 * Set by any seekbar move and cleared by update and by discarding edits; onBackPressed asks to
	 * save only while it is true.
	 */
	boolean modified = false;
	/**Opens the seekbar of a timer and stores the chosen value*/
	public void onClick(View v) {
		// Only rows of the visible timer list react; clicks while the pager is showing are
		// ignored.
		if(mainLayout != null && mainLayout.getVisibility() == View.VISIBLE){
			final TextView hoursTV = (TextView) v.findViewById(R.id.hours);
			final TextView secondsTV = (TextView) v.findViewById(R.id.seconds);
			
			if(open != null){
				open.setVisibility(View.GONE);
			}
			if(line != null){
				line.setVisibility(View.VISIBLE);
			}
			final Part p = (Part) v.getTag();
			
			// A part that cannot be scaled gets a toast, and the previously opened bar stays
			// closed.
			if(!Boolean.parseBoolean(p.getScalable())){
				Toast.makeText(this, p.getTitle().replaceAll("[0-9]", "") + " is not meant to be scaled", 3).show();
			}else{
				final LinearLayout bar = (LinearLayout) v.findViewById(R.id.barLinear);
				bar.setVisibility(View.VISIBLE);
				open = bar;
				line = (LinearLayout) v.findViewById(R.id.line);
				line.setVisibility(View.GONE);

				if (p.getDuration().equals("NA")) {
					// Timed parts use a continuous bar unless med_low, med_mid or med_high is
					// given, in which case the bar has three fixed positions.
					if (p.getMed_high() == null && p.getMed_low() == null && p.getMed_mid() == null) { 
						final SeekBar timerBar = (SeekBar) v.findViewById(R.id.timerBar);
						int max_seconds = Integer.parseInt(p.getMaximum());
						final int minTime;
						// Lower end of the bar, with half the maximum as a fallback: maximum 300
						// and no minimum give 150, so the bar has (300 - 150) / 15 = 10 steps.
						if (p.getMinimum().equals("NA")) {
							minTime = max_seconds / 2;
						} else {
							minTime = Integer.parseInt(p.getMinimum());
						}
						// Each step of the seekbar is 15 seconds
						timerBar.setMax((max_seconds - minTime) / 15);
						
						// Without a stored value the bar starts at the end max selects; with one,
						// it starts at that value's step, so 0:03:30 with a lower end of 150 is
						// (210 - 150) / 15 = step 4.
						String putString = settings.get(p.getName());
						if(putString == null){
							if(max){
								timerBar.setProgress((max_seconds - minTime) / 15);
							}else{
								timerBar.setProgress((minTime - minTime) / 15);
							}
						}else{
							int setTime = stringToSeconds(putString,false);
							timerBar.setProgress((setTime - minTime) / 15);
						}
						

						timerBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
							public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
									// Step back to seconds: progress 4 with a lower end of 150
									// gives 150 + 60 = 210, which is 0 hours, 3 minutes and 30
									// seconds.
									int hour = (progress * 15 + minTime)/3600;
									int minutes = ((progress * 15 +minTime)%3600)/60;
									int seconds = (progress * 15 +minTime)%60;
									String putString = hour + ":" + minutes
											+ ":" + seconds;
									hoursTV.setText(hour + ":" + minutes);
									secondsTV.setText("" + seconds);

									if (minutes < 10) {
										hoursTV.setText(hour + ":0" + minutes);
										putString = hour + ":0" + minutes + ":"
												+ seconds;
									}
									if (seconds < 10) {
										secondsTV.setText("0" + seconds);
										putString = hour + ":0" + minutes + ":0"
												+ seconds;
									}
									if (minutes < 10) {
										putString = hour + ":0" + minutes + ":"
												+ seconds;
									}
									// The last two checks settle the stored form with two digit
									// minutes and seconds: 210 seconds is kept as 0:03:30 and 725
									// as 0:12:05.
									if (seconds < 10 && minutes < 10) {
										putString = hour + ":0" + minutes + ":0"
												+ seconds;
									}else if (seconds < 10 && minutes >= 10) {
										putString = hour + ":" + minutes + ":0"
												+ seconds;
									}

									
									

									// Every move stores the value at once; it reaches the Timer
									// record only when update runs.
									settings.put(p.getName(), putString);
									timersStored = true;
									modified = true;

							}

							public void onStartTrackingTouch(SeekBar seekBar) {
							}

							public void onStopTrackingTouch(SeekBar seekBar) {
								
							}

						});

					} else {
						final SeekBar timerBar = (SeekBar) v.findViewById(R.id.timerBar);
						Integer.parseInt(p.getMed_high());
						Integer.parseInt(p.getMed_low());
						// Low, medium and high
						timerBar.setMax(2);

						
						// A stored value selects the position whose seconds it matches exactly; a
						// value matching none leaves the bar where it was.
						String putString = settings.get(p.getName());
						if(putString == null){
							if(max){
								timerBar.setProgress(2);
								
							}else{
								timerBar.setProgress(0);
							}
						}else{
							int setTime = stringToSeconds(putString,false);
							if(setTime == Integer.parseInt(p.getMed_high())){
								timerBar.setProgress(2);
							}else if(setTime == Integer.parseInt(p.getMed_mid())){
								timerBar.setProgress(1);
							}else if(setTime == Integer.parseInt(p.getMed_low())){
								timerBar.setProgress(0);
							}
						}
						

						timerBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

								public void onProgressChanged(SeekBar seekBar,
										int progress, boolean fromUser) {
								int display_sec = 0;
								// Positions 0, 1 and 2 stand for med_low, med_mid and med_high
								// seconds, stored as h:mm:ss like the continuous bar.
								if (progress == 0) {
									display_sec = Integer.parseInt(p.getMed_low());
								} else if (progress == 1) {
									display_sec = Integer.parseInt(p.getMed_mid());

								} else if (progress == 2) {
									display_sec = Integer.parseInt(p.getMed_high());
								}
								int hour = display_sec / 3600;
								int minutes = (display_sec % 3600) / 60;
								int seconds = display_sec % 60;
								String putString = hour + ":" + minutes
										+ ":" + seconds;

								hoursTV.setText((hour + ":" + minutes));
								secondsTV.setText("" + seconds);

								if (minutes < 10) {
									hoursTV.setText(hour + ":0" + minutes);
									putString = hour + ":0" + minutes + ":"
											+ seconds;
								}
								if (seconds < 10) {
									secondsTV.setText("0" + seconds);
									putString = hour + ":0" + minutes + ":0"
											+ seconds;
								}
								if (minutes < 10) {
									putString = hour + ":0" + minutes + ":"
											+ seconds;
								}
								if (seconds < 10 && minutes < 10) {
									putString = hour + ":0" + minutes + ":0"
											+ seconds;
								}else if (seconds < 10 && minutes >= 10) {
									putString = hour + ":" + minutes + ":0"
											+ seconds;
								}

								
								settings.put(p.getName(), putString);
								timersStored = true;
								modified = true;
							}

								public void onStartTrackingTouch(SeekBar seekBar) {
								}

								public void onStopTrackingTouch(SeekBar seekBar) {

								}

						});

					}

				} else {
					final SeekBar timerBar = (SeekBar) v.findViewById(R.id.timerBar);
					// Counts run from min_duration, else minimum, else half the duration, up to
					// max_duration or else the duration: a duration of 20 with no other bounds
					// gives 10 to 20 in steps of one.
					int max_seconds =  Integer.parseInt(p.getDuration());
					if(p.getMax_duration() != null){
						max_seconds = Integer.parseInt(p.getMax_duration());
					}
					
					
					final int minTime;
					if(p.getMin_duration() != null){
						minTime = Integer.parseInt(p.getMin_duration());
					}else if (p.getMinimum().equals("NA")) {
						minTime = max_seconds / 2;
					} else {
						minTime= Integer.parseInt(p.getMinimum());
					}
					timerBar.setMax(max_seconds-minTime);

					
					String putString = settings.get(p.getName());
					if(putString == null){
						if(max){
							// With max set and nothing stored the bar starts at the duration,
							// otherwise at the lower end.
							timerBar.setProgress(Integer.parseInt(p.getDuration()) - minTime);
						}else{
							timerBar.setProgress(minTime - minTime);
						}
					}else{
						// Stored counts are plain numbers, so stringToSeconds takes them as they
						// are.
						int setTime = stringToSeconds(putString,true);
						timerBar.setProgress(setTime - minTime);
					}
					
					
					timerBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

							public void onProgressChanged(SeekBar seekBar,
									int progress, boolean fromUser) {
							
							// Progress 3 on a bar starting at 10 stores and shows 13.
							String putString =   "" + (minTime + progress);
							hoursTV.setText("" + (minTime + progress));
							secondsTV.setText("reps");
							
							settings.put(p.getName(), putString);
							timersStored = true;
							modified = true;
						}

							public void onStartTrackingTouch(SeekBar seekBar) {
							}

							public void onStopTrackingTouch(SeekBar seekBar) {

							}

					});

				}
			
		
			}
		}
	

	}
/** Used to parse through strings*/
	public int stringToSeconds(String string, boolean count){
		// With count false the string must be h:m:s with three fields, so 1:02:03 gives 3600 + 120
		// + 3 = 3723; with count true it is a plain number returned unchanged. Malformed input
		// throws from the array indexing or parseInt.
		int display_sec;
		
		if(!count){
			String[] times = string.split(":");
			int hour = Integer.parseInt(times[0]);
			int minutes = Integer.parseInt(times[1]);
			int seconds = Integer.parseInt(times[2]);
			display_sec = hour*3600 + minutes*60 + seconds*1;

		}else{
			display_sec = Integer.parseInt(string);

		}
		return display_sec;

	}
/**Call when the timers have been modified and updates them*/
	public void update() {
		// Saves every part's value as one list in the Timer record: edited or restored values from
		// settings, defaults for the rest, in the same posture and part order getStoredTimers
		// reads.
		modified = false;
		List<String> myList = new LinkedList<String>();
		int k = 0;
		int start = 0;
		int end = postureArray.length;
		
		if(tuningIn){
			start =1;
			end --;
		}
		for (int i = start; i < end; i++) {
			Posture post = postureArray[i];
			for (int j = 0; j < post.getParts().size(); j++) {
				Part p = post.getParts().get(j);
				String key = p.getName();
				
				// Missing entries get the same defaults setLayout shows, so a part never opened
				// still takes one list slot and the order stays aligned.
				if(settings.get(key) == null){
					if (p.getDuration().equals("NA")) {

						final int max_seconds = Integer.parseInt(p.getMaximum());
						
						// For example a maximum of 900 with max set gives 0 hours, 15 minutes and
						// 0 seconds, stored as 0:15:00.
						if(max || !Boolean.parseBoolean(p.getScalable())){
							int seconds2 = max_seconds;
							int hour2 = seconds2 / 3600;
							int minutes2 = (seconds2 % 3600) / 60;
							int seconds3 = (seconds2 % 3600) % 60;
							String putString = hour2 + ":" + minutes2
									+ ":" + seconds3;
							if (minutes2 < 10) {
								putString = hour2 + ":" + minutes2 + ":" + seconds3;
							}
							if (seconds3 < 10 && minutes2 < 10) {
								putString = hour2 + ":0" + minutes2 + ":0"
										+ seconds3;
							}else if (seconds3 < 10 && minutes2 >= 10) {
								putString = hour2 + ":" + minutes2 + ":0"
										+ seconds3;
							}
							myList.add(putString);
						}else{
							int seconds2;
							if(!p.getMinimum().equals("NA")){
								seconds2 = Integer.parseInt(p.getMinimum());
							}else{
								seconds2 = max_seconds/2;
							}
							int hour2 = seconds2 / 3600;
							int minutes2 = (seconds2 % 3600) / 60;
							int seconds3 = (seconds2 % 3600) % 60;
							String putString = hour2 + ":" + minutes2
									+ ":" + seconds3;
							if (minutes2 < 10) {
								putString = hour2 + ":" + minutes2 + ":" + seconds3;
							}
							if (seconds3 < 10 && minutes2 < 10) {
								putString = hour2 + ":0" + minutes2 + ":0"
										+ seconds3;
							}else if (seconds3 < 10 && minutes2 >= 10) {
								putString = hour2 + ":" + minutes2 + ":0"
										+ seconds3;
							}
							myList.add(putString);
						}
						
					} else {
						String putString;
						// A scalable repetition part with max off stores its minimum, or half the
						// duration: a duration of 20 with no minimum stores 10.
						if(!max && Boolean.parseBoolean(p.getScalable())){
							 putString = "" + (p.getMinimum().equals("NA") ? Integer.parseInt(p.getDuration())/2 : Integer.parseInt(p.getMinimum()));
							myList.add(putString);
						}else{
							 putString = p.getDuration();
							myList.add(putString);
						}
						
				
					}
				}else{
					myList.add(settings.get(p.getName()));

					
				}
				

				k++;
			}

		}

		// With no record yet, a new Timer is created for the current user and kriya. Either way
		// the list is pinned to the local datastore, which is where getStoredTimers reads it, and
		// saved eventually to the server, from which the log in restores it.
		if (timerP == null) {

			timerP = new ParseObject("Timer");
			timerP.put("user", ParseUser.getCurrentUser());
			timerP.put("kriya_title", name);
			timerP.addAll("timers", myList);
			try {
				timerP.pin();
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		} else {
			// Removing the key first makes addAll replace the list instead of appending to the old
			// values.
			timerP.remove("timers");
			timerP.addAll("timers", myList);
			try {

				timerP.pin();
			} catch (ParseException e1) {
				e1.printStackTrace();
			}

		}
		timerP.saveEventually();

		// Reading the record back pushes the saved values into the parts and rebuilds the pages.
		getStoredTimers();

	}
/** Call when the reset button is pressed*/
	public void reset() {

		// Forgets every edit, then removes the Timer record locally and, with a blocking delete,
		// on the server.
		settings.clear();
		if (timerP != null) {
			try {
				timerP.unpin();
				timerP.delete();

				
				// If unpin or delete throws, timerP is kept and update below overwrites that
				// record instead of creating one.
				timerP = null;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// With settings empty the rebuilt list shows defaults, and update saves exactly those
		// defaults as a new record.
		setLayout();

		update();
		
		
	}

	/**Call to "take a pic" */
	public Bitmap screenShot(View view) {
		// Draws the view into a bitmap of its current size; a view not yet laid out has zero size,
		// which createBitmap rejects.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	

	public static Bitmap takeScreenshot(Activity activity) {
		// Get the root view (the top most view of the hierarchy)
		View view = activity.getWindow().getDecorView();
		// Turn on drawing cache
		view.setDrawingCacheEnabled(true);
		// Build the cache
		view.buildDrawingCache();
		// Get the cache bitmap
		Bitmap cache = view.getDrawingCache();
		// Create a new bitmap without the status bar
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// The top of the visible frame is the status bar height, and the copy starts below it: on
		// a 1080 by 1920 display with a 72 pixel bar the result is 1080 by 1848 taken from y 72.
		int statusBarHeight = rect.top;
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		Bitmap bitmap = Bitmap.createBitmap(cache, 0, statusBarHeight, width,
				activity.getWindowManager().getDefaultDisplay().getHeight()
						- statusBarHeight);
		// We're done with the cache, destroy it
		view.destroyDrawingCache();

		// Done, return
		return bitmap;
	}

	/*
	 * Asks to share a screenshot of the current screen on facebook
	 */
	private void publishScreenshot() {
		
		String alertTitle = "Share";
		String button1String = "Yes";
		String button2String = "No";

		AlertDialog.Builder ad = new AlertDialog.Builder(new ContextThemeWrapper(
				this, android.R.style.Theme_Holo_Light_Dialog));
		ad.setTitle(alertTitle);
		ad.setMessage("Would you like to share \"I am doing "
				+ title + " from Lotus Flow?\"");
		ad.setPositiveButton(button1String, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						// Without a Facebook session, Yes does nothing.
						Session session = ParseFacebookUtils.getSession();

						if (session != null) {

							// The bitmap comes from the activity's own window, so the dialog, a
							// separate window, is not in it.
							Bitmap b = takeScreenshot(KriyaFragmentActivity.this);

							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							// PNG is lossless, so the quality of 100 has no effect; the bytes go
							// out as the picture of a photo upload to me/photos.
							b.compress(Bitmap.CompressFormat.PNG, 100, stream);
							byte[] byteArray = stream.toByteArray();

							Bundle postParams = new Bundle();
							postParams.putString("name", "I am doing "
									+ title
									+ " from Lotus Flow!");
							postParams.putByteArray("picture", byteArray);
							
							Request.Callback callback = new Request.Callback() {
								public void onCompleted(Response response) {
									try {
										JSONObject graphResponse = response
												.getGraphObject().getInnerJSONObject();
										try {
											graphResponse.getString("id");
										} catch (JSONException e) {
											Log.i("error",
													"JSON error " + e.getMessage());
										}
										FacebookRequestError error = response
												.getError();
										if (error != null) {
											Toast.makeText(
													getApplicationContext(),
													error.getErrorMessage(),
													Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(
													getApplicationContext(),
													"Share Successful",
													Toast.LENGTH_LONG).show();
										}
									} catch (Exception e) {
										// Any exception while reading the response, such as a
										// missing graph object, shows a toast and asks again.
										Toast.makeText(KriyaFragmentActivity.this,
												"Network Error.", 3)
												.show();
										publishScreenshot();
									}
								}
							};
							Request request = new Request(session, "me/photos",
									postParams, HttpMethod.POST, callback);
							RequestAsyncTask task = new RequestAsyncTask(request);
							task.execute();

						}
					}
				});

		ad.setNegativeButton(button2String, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {

					}
				});

		ad.show();
		
	}

	/*
	 * Publishes a story post to facebook
	 */
	private void publishStory(final int sadhana_duration) {
		// Needs an open Facebook session; without one nothing is posted and nothing is shown.
		Session session = ParseFacebookUtils.getSession();
		if (session != null) {


			Bundle postParams = new Bundle();

			postParams.putString("name", "Lotus Flow");
			postParams.putString("caption", title);
			postParams.putString("description",
					"I completed a " + sadhana_duration + " day sadhana of " + title + ".");
			postParams.putString("link", "https://www.lotusflow.example");
			postParams.putString("picture", MyApp.getUrl());

			Request.Callback callback = new Request.Callback() {
				public void onCompleted(Response response) {
					try {
						JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();

						try {
							graphResponse.getString("id");

						} catch (JSONException e) {
							Log.i("TAG",
									"JSON error " + e.getMessage());
						}
						FacebookRequestError error = response.getError();
						if (error != null) {
							Toast.makeText(getApplicationContext(), error.getErrorMessage(),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), "Share Successful!",
									Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						Toast.makeText(KriyaFragmentActivity.this, "Network issue",
								3).show();
						// On an exception while reading the response the share prompt comes back,
						// so the user can retry or decline.
						postSadhana(sadhana_duration);

					}

				}
			};

			Request request = new Request(session, "me/feed", postParams, HttpMethod.POST,
					callback);

			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();

		}
	}
	/**Returns whether every element of subset is in superset*/
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		// True when every element of subset is in superset; an empty subset gives true.
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}
	/**Method called to select music*/
	private void selectMusic() {
		AudioManager audioManager = (AudioManager) getSystemService(
				Context.AUDIO_SERVICE);
		// While a picked song is playing, the menu offers to stop it; otherwise it offers to pick
		// one.
		if (selected != null && selected.isPlaying() ) {
			String alertTitle = "Select Music";
			String button1String = "Stop Audio";
			String button2String = "Cancel";
			
			AlertDialog.Builder ad = new AlertDialog.Builder(new ContextThemeWrapper(
					this, android.R.style.Theme_Holo_Light_Dialog));
			ad.setTitle(alertTitle);
			ad.setMessage("Would you like to stop your song?");
			ad.setPositiveButton(button1String, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int arg1) {
							// Released and nulled, so the next pick creates a new player.
							selected.release();
							selected = null;

						}
					});

			ad.setNegativeButton(button2String, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int arg1) {
							
						}
					});

			ad.show();
					
		}else{
			displayAlertDialog();
		}
	}
	/**Plays the picked song or passes the result to the facebook session*/
	protected void onActivityResult(int requestCode, int resultCode, Intent dataBac) { 
	    // Request code 10 is the song picker started in displayAlertDialog; 776 is the publish
	    // permission request, passed to the session so its callback in requestPublishPermissions
	    // runs.
	    if (resultCode == RESULT_OK && requestCode == 10){
	    	Uri uriSound = dataBac.getData();
	    	play(this,uriSound);
	    }else if(requestCode == 776 && resultCode != Activity.RESULT_CANCELED){
	    	Session.getActiveSession().onActivityResult(this, requestCode, resultCode, dataBac);
	    }
	    
	}  
	/**Asks whether to pick a song to play*/
	private void displayAlertDialog() {
		String alertTitle = "Select Music";
		String button1String = "Select Song";
		String button3String = "Cancel";
		
		AlertDialog.Builder ad = new AlertDialog.Builder(new ContextThemeWrapper(
				this, android.R.style.Theme_Holo_Light_Dialog));
		ad.setTitle(alertTitle);
		ad.setMessage("Would you like to select music?");
		ad.setPositiveButton(button1String, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						Intent intent = new Intent(Intent.ACTION_PICK,
		                        android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
		                startActivityForResult(intent, 10);

					}
				});

		ad.setNegativeButton(button3String, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
					}
				});

		ad.show();
	}
/**Call to play sound*/
	private void play(Context c, Uri uri){
	    // The new player goes into selected, which selectMusic and onDestroy use to stop and
	    // release it.
	    selected = MediaPlayer.create(KriyaFragmentActivity.this, uri);
		try {

			selected.start();
			selected.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mediaplayer, int i, int j) {
					return false;
				}
			});

			selected.setLooping(true);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	   
	}
	/**Plays the first song of a playlist*/
	public void PlaySongsFromAPlaylist(int theIDOfThePlayListThatIWantPlaySongsFrom) {
	    // Plays the first track of the given playlist, reading its file path from index 4 of the
	    // projection, _data, and handing it to PlayMusic.
	    String[] ARG_STRING = { "_id", "_data", 
	            "_display_name", "_size",
	            "_data"
	            };

	    Uri membersUri = MediaStore.Audio.Playlists.Members.getContentUri(
	            "external", theIDOfThePlayListThatIWantPlaySongsFrom);

	    Cursor songsWithingAPlayList = managedQuery(membersUri, ARG_STRING, null, null, null);
	    int theSongIDIwantToPlay = 0;
	    if (songsWithingAPlayList != null) {
	        // The cursor is moved to row 0, the playlist's first member.
	        songsWithingAPlayList.moveToPosition(theSongIDIwantToPlay);
	        String DataStream = songsWithingAPlayList.getString(4);
	        PlayMusic(DataStream);
	        songsWithingAPlayList.close();
	    }
	    }

	public static void PlayMusic(String DataStream) { 
		// Each call makes its own player that no field keeps; it plays the path once and releases
		// itself on completion, and a bad path only prints the exception.
		MediaPlayer mpObject = new MediaPlayer();

	    if (DataStream != null) {
	        try {
	            mpObject.setDataSource(DataStream);
	            mpObject.prepare();
	            mpObject.start();
	            mpObject.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	                public void onCompletion(MediaPlayer mp) {
	                    mp.release();
	                }
	            });
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	}
	/**Call to move to the next posture view*/
	public void moveNext(){
		// ViewPager clamps the target, so moving past the last page or before the first stays in
		// place.
		mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1 );
	}
	/**Call to move the previous posture view*/
	public void movePrevious(){
		mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1 );
	}
	/**Returns the size of the posture array*/
	public int getPostureSize() {
		return postureArray.length;
	}

	public void setCurrentPart(Part currentPart) {
		this.currentPart = currentPart;
	}
	
	
	/** Used to make fragments for each posture screen*/
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the
			// given page.
			PostureFragment postureFrag = new PostureFragment();

			// Each new page stamps the posture with the current max and its own position before
			// the fragment receives it, so pages rebuilt after checkTimerType pick up the final
			// max.
			postureArray[position].setMax(max);
			postureArray[position].setPosition(position);
			postureFrag.setPosture(postureArray[position]);

			return postureFrag;
		}

		@Override
		public int getCount() {
			return total;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Locale l = Locale.getDefault();
			return postureArray[position].getName().toUpperCase(l);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged drop and recreate every page, which is how
			// new timer values reach fragments already on screen.
			return POSITION_NONE;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) { 
		    super.destroyItem(container, position, object); 

		}
	}

	public void onWindowFocusChanged(boolean hasFocus){ 
		super.onWindowFocusChanged(hasFocus);
	}

	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	private boolean pendingPublishReauthorization = false;
	/**Requests facebook publish permissions unless they were already granted*/
	public void requestPublishPermissions(Session session) {
		// Returns at once when permission was already recorded in the Post preference or the user
		// has no linked Facebook account.
		final SharedPreferences sp2 = getSharedPreferences("Post", Context.MODE_PRIVATE);
		Boolean newbie = sp2.getBoolean("post", false);
		if(newbie ||!ParseFacebookUtils.isLinked(ParseUser.getCurrentUser())){
			return;
		}
		List<String> PERMISSIONS = Arrays.asList("publish_actions", "publish_stream");
		if (session != null) {
			List<String> permissions = session.getPermissions();
			boolean test = false;
			// A session already holding publish_actions only records that in the Post preference;
			// no dialog opens and no pending share runs from here.
			for (int i = 0; i < permissions.size(); i++) {
				if (permissions.get(i).equals("publish_actions")) {
					test = true;
				}
			}
			if (test) {

				SharedPreferences ssp = getSharedPreferences("Post", Context.MODE_PRIVATE);
				ssp.edit().putBoolean("post", true).commit();
				return;
			}
			// The request asks for publish_actions and publish_stream with request code 776, so
			// onActivityResult forwards the result to the session.
			Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this,
					PERMISSIONS);
			newPermissionsRequest.setCallback(new Session.StatusCallback() {
				public void call(Session session, SessionState state, Exception exception) {

					if (exception == null) {

						// Only an updated token with publish_actions granted records the
						// preference and runs the pending share: a story when publishStory is set,
						// otherwise the screenshot prompt when screenShot is set.
						if (state == SessionState.OPENED_TOKEN_UPDATED) {
							if (ParseFacebookUtils.getSession() != null) {
								session = Session.getActiveSession();
								List<String> permissions = session.getPermissions();
								boolean a = false;
								for (int i = 0; i < permissions.size(); i++) {
									if (permissions.get(i).equals("publish_actions")) {
										a = true;
									}
								}
								if (a) {
									SharedPreferences ssp = getSharedPreferences("Post", Context.MODE_PRIVATE);
									ssp.edit().putBoolean("post", true).commit();

									if (publishStory) {
										publishStory(amount);
									}
									else if(screenShot){
										publishScreenshot();
									}

								}
							}
						}

					}

				}
			});
			newPermissionsRequest.setRequestCode(776);
			session.requestNewPublishPermissions(newPermissionsRequest);

		}
	}

}
