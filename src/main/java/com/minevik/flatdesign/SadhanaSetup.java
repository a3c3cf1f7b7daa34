/*
 * Drives a dialog that creates, edits or deletes a daily practice plan for one named item, kept as
 * a Parse "Progress" object pinned in the local datastore and queued for saving to the server. The
 * constructor finds the dialog's views, fills the duration and time spinners, and wires the
 * buttons. It then looks for an existing in-progress plan with the same name. If exactly one is
 * found, the dialog switches to edit mode: it reloads the plan's values and rebinds the about and
 * begin buttons to apply changes or delete. Both paths call getTime to turn the chosen 12-hour
 * label into hour and minute strings, build an alarm id from them, reject a clash at that time,
 * save the plan, and may schedule a daily AlarmManager reminder keyed by that id.
 */
package com.minevik.flatdesign;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.minevik.common.ConnectionDetector;
import com.minevik.privotor.R;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SadhanaSetup {
	private CheckBox alert;
	private CheckBox reminder;
	private Button begin;
	private Button close;
	private Button about;
	private Spinner sadhana;
	private Spinner time;
	private TextView sadhanaName;
	private ScrollView sv;
	/**
	 * Number of entries already in the "sadhanaList" preferences, read once in the constructor;
	 * addToList uses it to build the next 1-based key.
	 */
	private int count;
	private RadioButton max;
	private RadioButton min;
	String sadhanaKey;
	SharedPreferences prefs;
	SharedPreferences listPrefs;
	String fullTime;
	String reminderHour;
	String reminderMinute;
	/**
	 * The single in-progress plan found by alreadyCreated; it stays null until then, and the apply
	 * and cancel handlers that use it are only attached after it is set.
	 */
	ParseObject po;
	/**
	 * Alarm id for the time being saved: the hour string followed by the two-digit minute string,
	 * parsed as an int and also used as the PendingIntent request code in setReminder.
	 */
	private int alarm_id;
	/**
	 * Alarm id read from the existing plan in alreadyCreated; the edit and cancel handlers rebuild
	 * a PendingIntent with it to cancel the alarm that was scheduled earlier.
	 */
	private int parse_alarm;
	Activity activity;
	String content_name;
	String content_loc;
	ProgressDialog ringProgressDialog;
	private Dialog dialog;
	Boolean isInternetPresent = false;
	
	public SadhanaSetup(Dialog dialog, String kriyaName, Activity context, String content_name, String content_loc){
		listPrefs = context.getSharedPreferences("sadhanaList", Context.MODE_PRIVATE);
		count = listPrefs.getInt("count", 0);
		this.dialog = dialog;
		// Whitespace is removed anywhere in the name, so "My Plan" gives the key "MyPlanSadhana",
		// which also names the per-plan preferences file.
		this.sadhanaKey = kriyaName.trim().replaceAll("\\s", "")+"Sadhana";
		prefs = context.getSharedPreferences(sadhanaKey, Context.MODE_PRIVATE);
		sadhanaName = (TextView)dialog.findViewById(R.id.sadhanaName);
		sadhanaName.setText(kriyaName);
		sadhana = (Spinner)dialog.findViewById(R.id.sadhana);
		initializeSpinner(sadhana);
		min = (RadioButton)dialog.findViewById(R.id.minDuration);
		max = (RadioButton)dialog.findViewById(R.id.maxDuration);
		alert = (CheckBox)dialog.findViewById(R.id.alert);
		reminder = (CheckBox)dialog.findViewById(R.id.reminder);
		// The checkbox starts in its layout state; the alert option is shown only while reminders
		// are on, and the listener below keeps it in step.
		if(reminder.isChecked()){
			alert.setVisibility(View.VISIBLE);
		}
		reminder.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					alert.setVisibility(View.VISIBLE);
					
				}else{
					alert.setVisibility(View.GONE);
				}
				
			}
		});
		time = (Spinner)dialog.findViewById(R.id.time);
		initializeSpinner(time);
		begin = (Button)dialog.findViewById(R.id.begin);
		close = (Button)dialog.findViewById(R.id.close);
		close.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
			
		});
		about = (Button)dialog.findViewById(R.id.about);
		sv = (ScrollView)dialog.findViewById(R.id.scrollmain);
		this.content_name = content_name;
		this.content_loc = content_loc;
		setAboutListener();
		this.activity = context;
		setBeginListener();
		// Runs last, so every view field its callback rebinds is already assigned; the callback
		// may switch the dialog into edit mode after it has been shown.
		alreadyCreated();
	}
	
	/**
	 * Stores this plan's key under the next 1-based entry key and then stores the new count; for
	 * example, a count of 2 writes "entry3" and then stores 3.
	 */
	public void addToList() {
		String listKey = "entry"+(count+1);
	    listPrefs.edit().putString(listKey, this.sadhanaKey).commit();
	    listPrefs.edit().putInt("count", count+1).commit();
	}

	/**
	 * Fills a spinner chosen by its view id and leaves any other id untouched. Each branch
	 * installs a new adapter, which also replaces the single-item adapter set by alreadyCreated.
	 */
	private void initializeSpinner(Spinner sp){
		if(sp.getId()==R.id.sadhana){
			ArrayList<String> sadhanaDurations = new ArrayList<String>();
			sadhanaDurations.add("40 Days");
			sadhanaDurations.add("90 Days");
			sadhanaDurations.add("120 Days");
			sadhanaDurations.add("1000 Days");
			sp.setPrompt("Select Sadhana Duration");
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(dialog.getContext(),
	                android.R.layout.simple_spinner_item, sadhanaDurations);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp.setAdapter(dataAdapter);
		}
		// Builds 96 labels in 15-minute steps: the four quarters of midnight, then 1 to 11 AM,
		// then the four of noon, then 1 to 11 PM. Hours have no zero padding and minute 0 is
		// written "00", giving labels like "9:00 AM". getTime and alreadyCreated depend on this
		// exact format.
		if(sp.getId()==R.id.time){
			ArrayList<String> sadhanaTime = new ArrayList<String>();
			sadhanaTime.add("12:00 AM");
			sadhanaTime.add("12:15 AM");
			sadhanaTime.add("12:30 AM");
			sadhanaTime.add("12:45 AM");
			// Four quarters for each of 11 hours add 44 labels per half of the day.
			for(int i = 1; i <= 11; i++){
				String hour = ""+i;
				for(int j = 0; j<=45; j+=15){
					String minute = ""+j;
					if(minute.equals("0"))
						minute = "00";
					sadhanaTime.add(hour+":"+minute+" AM");
				}
			}
			sadhanaTime.add("12:00 PM");
			sadhanaTime.add("12:15 PM");
			sadhanaTime.add("12:30 PM");
			sadhanaTime.add("12:45 PM");
			for(int i = 1; i <= 11; i++){
				String hour = ""+i;
				for(int j = 0; j<=45; j+=15){
					String minute = ""+j;
					if(minute.equals("0"))
						minute = "00";
					sadhanaTime.add(hour+":"+minute+" PM");
				}
			}
			sp.setPrompt("Select Daily Time");
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(dialog.getContext(),
	                android.R.layout.simple_spinner_item, sadhanaTime);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp.setAdapter(dataAdapter);
		}
	}
	
	/**
	 * Toggles the explanatory scroll view; in edit mode alreadyCreated replaces this listener.
	 */
	private void setAboutListener(){
		about.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(sv.getVisibility() == View.GONE){
					sv.setVisibility(View.VISIBLE);
				}else{
					sv.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Needs getTime and alarm_id to be set first. The request code alarm_id tells apart
	 * PendingIntents that share the same service intent, so each time slot gets its own alarm, and
	 * the same code can cancel it later.
	 */
	private void setReminder(){
		Intent myIntent = new Intent(activity, NotificationService.class);
		AlarmManager alarmManager = (AlarmManager) dialog.getContext().getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getService(dialog.getContext(), alarm_id, myIntent, 0);
		// Uses today's date with the chosen hour and minute, or tomorrow's if that moment has
		// already passed, and then repeats daily.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(reminderHour));
		calendar.set(Calendar.MINUTE, Integer.parseInt(reminderMinute));
		calendar.set(Calendar.SECOND, 0);
		if (calendar.getTimeInMillis() < System.currentTimeMillis())
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
	}
	
	/**
	 * Parses the selected label into 24-hour strings. "2:45 PM" gives hour "14" and minute "45",
	 * "12:30 PM" keeps "12", and "12:15 AM" gives "0". The minute stays a two-digit string, which
	 * the id concatenation relies on.
	 */
	private void getTime(){
		fullTime = (String)time.getSelectedItem();
		String[] parts = fullTime.split(" ");
		String extra = parts[1];
		parts = parts[0].split(":");
		reminderHour = parts[0];
		reminderMinute = parts[1];
		if(extra.equals("PM") && !reminderHour.equals("12")){
			reminderHour = ""+(Integer.parseInt(reminderHour)+12);
		}
		if(extra.equals("AM") && reminderHour.equals("12")){
			reminderHour = "0";
		}
	}
	
	/**
	 * Offers to drop the saved Timer data for this content when a plan is saved. The local query
	 * runs synchronously. If it finds any Timer for the current user and content name, a dialog
	 * asks whether to reset to the duration chosen by the radio buttons. Exceptions from the query
	 * are swallowed, so no prompt appears.
	 */
	private void resetTimers(){
		String type_of_timers;
		if(min.isChecked()){
			type_of_timers = "min";
		}else{
			type_of_timers = "max";
		}
		ParseUser currentUser = ParseUser.getCurrentUser();
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Timer");
		query.whereEqualTo("user", currentUser);
		query.whereEqualTo("kriya_title", this.content_name);
		query.fromLocalDatastore();
		try {
			final List<ParseObject> timers = query.find();
			if(!timers.isEmpty()){
				new AlertDialog.Builder(this.activity)
				.setTitle("Reset Timers?")
				.setMessage("Do you want to reset your timers to the "+type_of_timers+" duration?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) { 
			        	// Only the first matching Timer is removed: from the local pin now, and
			        	// from the server through deleteEventually.
			        	ParseObject timerP = timers.get(0);
			    		try {
							timerP.unpin();
						} catch (ParseException e) {
							e.printStackTrace();
						}
			            timerP.deleteEventually();
			        }
			     })
			    .setNegativeButton("No", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) { 
			           // do nothing
			        }
			     })
			    .setIcon(android.R.drawable.ic_dialog_alert)
			     .show();
			}
		} catch (Exception e) {
			
		}
		
	}
	
	/**
	 * Begin first stores the time strings and then starts the clash check and save; in edit mode
	 * alreadyCreated rebinds this button to Cancel.
	 */
	private void setBeginListener(){
		begin.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
					getTime();
					setupProgress();
			}
		});
	}
	
	private void addToParse(){
		// the alarm id is the reminder time written as hour and minute digits
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Progress");
		// Because minutes are always two digits, each 15-minute slot maps to a distinct number.
		// For example, 2:45 PM gives "14"+"45" = 1445, midnight gives "0"+"00" = 0, and 1:15 AM
		// gives 115.
		query.whereEqualTo("alarm_id", Integer.parseInt(reminderHour+reminderMinute));
		query.whereEqualTo("sadhanaStatus", "In Progress");
		query.fromLocalDatastore();
		query.findInBackground(new FindCallback<ParseObject>() {
		    public void done(List<ParseObject> progressList, ParseException e) {
		        if (e == null) {
		            Log.d("score", "Retrieved " + progressList.size());
		            // Any in-progress plan already at that id blocks a new one, whatever its name.
		            if(progressList.size() > 0){
		            	Toast.makeText(dialog.getContext(), "You have already setup a sadhana at that time.", 3).show();	
		            }else{
		            	ringProgressDialog = ProgressDialog.show(activity, "Please wait", "Setting Up Personal Sadhana ...", true);
		     			ringProgressDialog.setCancelable(true);
		     			final ParseObject progress = new ParseObject("Progress");
		     			// This only prompts; the new plan is saved whether or not the Timer is
		     			// reset.
		     			resetTimers();
		     			ParseUser currentUser = ParseUser.getCurrentUser();
		     			progress.put("user", currentUser);
		     			if(max.isChecked()){
		     				progress.put("exerciseDuration", "max");
		     			}else{
		     				progress.put("exerciseDuration", "min");
		     			}
		     			alarm_id = Integer.parseInt(reminderHour+reminderMinute);
		     			progress.put("alarm_id", alarm_id);
		     			progress.put("sadhanaProgress", 0);

		     			int duration = 0;
		     			String durationS = (String) sadhana.getSelectedItem();
		     			// Strips the label suffix, so "120 Days" becomes 120.
		     			durationS = durationS.replace(" Days", "");
		     			duration = Integer.parseInt(durationS);
		     			progress.put("sadhanaDuration", duration);
		     			progress.put("sadhanaName", sadhanaName.getText().toString());
		     			progress.put("timerHour", Integer.parseInt(reminderHour));
		     			progress.put("timerMinute", Integer.parseInt(reminderMinute));
		     			if(reminder.isChecked()){
		     				progress.put("sadhanaReminder", true);
		     				if(alert.isChecked()){
		     					progress.put("sound_alert", true);
		     				}else{
		     					progress.put("sound_alert", false);
		     				}
		     			}else{
		     				progress.put("sadhanaReminder", false);
		     				progress.put("sound_alert", false);
		     			}
		     			progress.put("content_loc",content_loc);
		     			progress.put("content_name",content_name);
		     			progress.put("sadhanaStatus","In Progress");
		     			// The plan is pinned locally so that local queries, such as the clash
		     			// check and alreadyCreated, can see it. The reminder is scheduled and both
		     			// dialogs close only when the pin callback runs, whatever exception it
		     			// reports. saveEventually then queues the server copy.
		     			progress.pinInBackground(new SaveCallback(){

							@Override
							public void done(ParseException e) {
								if(reminder.isChecked()){
									setReminder();
								}
								ringProgressDialog.dismiss();
								dialog.dismiss();
							}
		     				
		     			});
		     			progress.saveEventually();
		            }
		        }
		    }
		});
	}
	
	/**
	 * Uses the local plan only when exactly one in-progress plan has this dialog's title as its
	 * name. Zero or several matches leave the dialog in create mode, and query errors are only
	 * logged.
	 */
	private void alreadyCreated(){
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Progress");
		query.whereEqualTo("sadhanaName", sadhanaName.getText().toString());
		query.whereEqualTo("sadhanaStatus", "In Progress");
		query.fromLocalDatastore();
		query.findInBackground(new FindCallback<ParseObject>() {
		    public void done(List<ParseObject> progressList, ParseException e) {
		        if (e == null) {
		            Log.d("score", "Retrieved " + progressList.size());
		            if(progressList.size() == 1){
		            	po = progressList.get(0);
		            	if(po!=null){
		            		ArrayList<String> sadhanaDurations = new ArrayList<String>();
			            	// Rebuilds the label in the same "N Days" form that initializeSpinner
			            	// uses, so getPosition can find it once the full list is loaded.
			            	sadhanaDurations.add(po.getNumber("sadhanaDuration")+" Days");
			            	// Shows only the stored duration until the user touches the spinner.
			            	// The first touch then loads the full list with the stored duration
			            	// still selected, and returning false lets the spinner still open.
			            	ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(dialog.getContext(),
			       	                android.R.layout.simple_spinner_item, sadhanaDurations);
			       			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			       			sadhana.setAdapter(dataAdapter);
			       			sadhana.setOnTouchListener(new Spinner.OnTouchListener(){

								@Override
								public boolean onTouch(View v, MotionEvent event) {
									String stored = (String) sadhana.getSelectedItem();
									initializeSpinner(sadhana);
									sadhana.setSelection(((ArrayAdapter<String>) sadhana.getAdapter()).getPosition(stored));
									sadhana.setOnTouchListener(null);
									return false;
								}
			       				
			       			});
		            		Boolean max_selected = false;
		            		Boolean reminder_selected;
		            		max_selected = po.getString("exerciseDuration").equals("max");
		            		reminder_selected = po.getBoolean("sadhanaReminder");
		            		parse_alarm = po.getInt("alarm_id");
		            		// The view fields are looked up again in the same dialog, and the
		            		// reminder listener is reattached before the setChecked calls below.
		            		// As a result, checking reminder here also shows the alert box.
		            		min = (RadioButton)dialog.findViewById(R.id.minDuration);
		        			max = (RadioButton)dialog.findViewById(R.id.maxDuration);
		        			reminder = (CheckBox)dialog.findViewById(R.id.reminder);
		        			alert = (CheckBox)dialog.findViewById(R.id.alert);
		    				if(reminder.isChecked()){
		    					alert.setVisibility(View.VISIBLE);
		    				}
		    				reminder.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){

		    					@Override
		    					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    						if(isChecked){
		    							alert.setVisibility(View.VISIBLE);
		    							
		    						}else{
		    							alert.setVisibility(View.GONE);
		    						}
		    						
		    					}
		    				});
		            		max.setChecked(max_selected);
		            		min.setChecked(!max_selected);
		            		reminder.setChecked(reminder_selected);
		            		Boolean alert_selected = po.getBoolean("sound_alert");
		            		if(reminder.isChecked()){
		    					alert.setVisibility(View.VISIBLE);
		    				// The alert checkbox is restored only when reminders are on; otherwise
		    				// it keeps its layout state.
		    				if(alert_selected){
		    					alert.setChecked(true);
		    				}else{
		    					alert.setChecked(false);
		    				}
		    				}
		    				// Converts the stored 24-hour time back into a spinner label. Hour 0
		    				// gives 12 AM, 12 gives 12 PM, 13 to 23 subtract 12 and give PM, and 1
		    				// to 11 stay AM. Minutes under 10 are padded, so hour 14 with minute 0
		    				// gives "2:00 PM".
		    				ArrayList<String> sadhanaTime = new ArrayList<String>();
		    				int hour = po.getInt("timerHour");
		    				int minute = po.getInt("timerMinute");
		    				if(hour == 0){
		    					if(minute < 10){
		    						sadhanaTime.add("12:0"+minute+" AM");
		    					}else{
		    						sadhanaTime.add("12:"+minute+" AM");
		    					}
		    				}else if(hour > 12){
		    					if(minute < 10){
		    						sadhanaTime.add((hour-12)+":0"+minute+" PM");
		    					}else{
		    						sadhanaTime.add((hour-12)+":"+minute+" PM");
		    					}
		    				}else if(hour == 12){
		    					if(minute < 10){
		    						sadhanaTime.add("12:0"+minute+" PM");
		    					}else{
		    						sadhanaTime.add("12:"+minute+" PM");
		    					}
		    				}else{
		    					if(minute < 10){
		    						sadhanaTime.add(hour+":0"+minute+" AM");
		    					}else{
		    						sadhanaTime.add(hour+":"+minute+" AM");
		    					}
		    				}
		    				ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(dialog.getContext(),
		    		                android.R.layout.simple_spinner_item, sadhanaTime);
		    				dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    				time.setAdapter(dataAdapter1);
		    				// Works like the duration spinner: the first touch loads all 96 labels
		    				// and selects the stored one again.
		    				time.setOnTouchListener(new Spinner.OnTouchListener(){

								@Override
								public boolean onTouch(View v, MotionEvent event) {
									String stored = (String) time.getSelectedItem();
									initializeSpinner(time);
									time.setSelection(((ArrayAdapter<String>) time.getAdapter()).getPosition(stored));
									time.setOnTouchListener(null);
									return false;
								}
		    					
		    				});
		    				TextView started = (TextView)dialog.findViewById(R.id.started);
		    				TextView description = (TextView)dialog.findViewById(R.id.description);
		    				TextView progressTV = (TextView)dialog.findViewById(R.id.progress);
		    				description.setText("Current Personal Sadhana");
		    				started.setVisibility(View.VISIBLE);
		    				// When getCreatedAt returns null, getFormattedDate shows the current
		    				// date.
		    				started.setText("Started On: "+getFormattedDate(po.getCreatedAt()));
		    				progressTV.setText(po.getInt("sadhanaProgress")+" Days Complete");
		    				progressTV.setVisibility(View.VISIBLE);
		    				// In edit mode the about button applies changes and Begin becomes
		    				// Cancel, replacing the listeners set in the constructor.
		    				about.setText("Apply Changes");
		    				about.setOnClickListener(new Button.OnClickListener(){
		    					@Override
		    					public void onClick(View v) {
		    						getTime();
		    						ParseQuery<ParseObject> query = ParseQuery.getQuery("Progress");
		    						query.whereEqualTo("alarm_id", Integer.parseInt(reminderHour+reminderMinute));
		    						// The clash check leaves out this plan (by name) and any
		    						// completed plan. Keeping the current time is therefore
		    						// allowed, while another active plan in that slot blocks the
		    						// change.
		    						query.whereNotEqualTo("sadhanaStatus", "Complete");
		    						query.whereNotEqualTo("sadhanaName", sadhanaName.getText().toString());
		    						query.fromLocalDatastore();
		    						query.findInBackground(new FindCallback<ParseObject>() {
		    						    public void done(List<ParseObject> progressList, ParseException e) {
		    						        if (e == null) {
		    						            Log.d("score", "Retrieved " + progressList.size());
		    						            if(progressList.size() > 0){
		    						            	Toast.makeText(dialog.getContext(), "You have already setup a sadhana at that time.", 3).show();
		    						            }else{
		    											// Cancels the earlier alarm by rebuilding a
		    											// PendingIntent with the old id parse_alarm and the
		    											// same service intent, before a new alarm may be
		    											// set.
		    											Intent myIntent = new Intent(activity, NotificationService.class);
		    											PendingIntent pendingIntent = PendingIntent.getService(dialog.getContext(), parse_alarm, myIntent, 0);
		    											AlarmManager alarmManager = (AlarmManager) dialog.getContext().getSystemService(Context.ALARM_SERVICE);
		    											alarmManager.cancel(pendingIntent);
		    											getTime();
		    				    						// New values are written into the found object po,
		    				    						// so the same record is updated rather than a new
		    				    						// one being created.
		    				    						po.put("sadhanaDuration", Integer.parseInt(((String)sadhana.getSelectedItem()).replace(" Days","")));
		    				    						po.put("timerHour", Integer.parseInt(reminderHour));
		    				    						po.put("timerMinute", Integer.parseInt(reminderMinute));
		    				    						if(max.isChecked()){
		    				    							po.put("exerciseDuration", "max");
		    				    						}else{
		    				    							po.put("exerciseDuration", "min");
		    				    						}
		    				    						resetTimers();
		    				    						if(reminder.isChecked()){
		    				    			     				po.put("sadhanaReminder", true);
		    				    			     				if(alert.isChecked()){
		    				    			     					po.put("sound_alert", true);
		    				    			     				}else{
		    				    			     					po.put("sound_alert", false);
		    				    			     				}
		    				    			     			}else{
		    				    			     				po.put("sadhanaReminder", false);
		    				    			     				po.put("sound_alert", false);
		    				    			     			}
		    				    						// The new id replaces the old one in the record,
		    				    						// while parse_alarm still holds the previous value.
		    				    						alarm_id = Integer.parseInt(reminderHour+reminderMinute);
		    				    		     			po.put("alarm_id", alarm_id);
		    				    						// As in addToParse, the reminder is scheduled and
		    				    						// the dialog cancelled only after the local pin
		    				    						// completes.
		    				    						po.pinInBackground(new SaveCallback(){
		    				    							@Override
		    				    							public void done(ParseException e) {
		    				    								if(reminder.isChecked()){
		    				    									setReminder();
		    				    								}
		    				    								dialog.cancel();
		    				    							}
		    				    		    				
		    				    						});
		    				    						po.saveEventually(new SaveCallback(){
		    				    							@Override
		    				    							public void done(ParseException e) {
		    				    								
		    				    								
		    				    							}
		    				    		    				
		    				    						});
		    						            }
		    						        }
		    						    }
		    						});
		    					}
		    					
		    				});
		    				begin.setText("Cancel");
		    				begin.setOnClickListener(new Button.OnClickListener(){
		    					@Override
		    					public void onClick(View v) {
		    						// Deleting happens only while ConnectionDetector reports a
		    						// connection; otherwise a toast is shown and nothing changes.
		    						ConnectionDetector cd = new ConnectionDetector(activity);
		    						if(cd.isConnectingToInternet()){
		    						Intent myIntent = new Intent(activity, NotificationService.class);
									PendingIntent pendingIntent = PendingIntent.getService(dialog.getContext(), parse_alarm, myIntent, 0);
									AlarmManager alarmManager = (AlarmManager) dialog.getContext().getSystemService(Context.ALARM_SERVICE);
									alarmManager.cancel(pendingIntent);
		    						try {
										// Unpinning removes the plan from local queries at once,
										// so alreadyCreated and the clash checks stop seeing it;
										// deleteEventually then removes the server copy.
										po.unpin();
									} catch (ParseException e) {
										e.printStackTrace();
									}
		    						po.deleteEventually();
		    						dialog.cancel();
		    						}else{
		    							Toast.makeText(activity, "Please cancel when connected to the internet!", 3).show();
		    						}
		    					}
		    				});
		    			}
		            }
		        } else {
		            Log.d("score", "Error: " + e.getMessage());
		        }
		    }
		});
		
	}
	
	
	/**
	 * Called by the Begin click after getTime; it only delegates to addToParse.
	 */
	public void setupProgress(){
		addToParse();
	}
	
	/**
	 * Formats as month/day/year with no zero padding. Calendar.MONTH counts from zero, so January
	 * gives 0+1 = 1. A null argument is replaced by the current time.
	 */
	public static String getFormattedDate(Date dateObject) {
	    Calendar calendar = Calendar.getInstance();
	    if (dateObject == null)
	        dateObject = calendar.getTime();
	    calendar.setTime(dateObject);
	    int yearInt = calendar.get(Calendar.YEAR);
	    int monthInt = calendar.get(Calendar.MONTH) + 1;
	    int dayInt = calendar.get(Calendar.DAY_OF_MONTH);
	    String returnDate = monthInt+"/"+dayInt+"/"+yearInt;
	    return returnDate;
	}
}
