/*
 * Posts one reminder notification, for the in-progress sadhana whose reminder time is nearest the
 * current time of day. Each start runs onHandleIntent on the IntentService worker thread. It reads
 * the current user's Progress records with status "In Progress" from the local datastore and wraps
 * each one in a Sadhana that carries its distance from now around the clock. It then sorts them
 * and passes the nearest to makeNotification. makeNotification builds the message, adding a 48
 * hour countdown when sadhanaProgress is non-zero. Tapping the notification opens
 * KriyaFragmentActivity with the content name, title, location and message as extras.
 */
package com.minevik.flatdesign;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.minevik.privotor.R;
import com.minevik.kriyas.KriyaFragmentActivity;
import com.parse.FindCallback;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class NotificationService extends IntentService {
	List<ParseObject> sadhanas;
	public NotificationService() {
	    // The string passed to IntentService names its worker thread.
	    super("resetAlarms");
	  }


	@Override
	public void onCreate() {
		super.onCreate();
	}


	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@SuppressWarnings("deprecation")
	public void makeNotification(Sadhana sadhana){
		int status = sadhana.getSadhana().getInt("sadhanaProgress");
		long now = System.currentTimeMillis();
		// A non-zero sadhanaProgress adds the time left before the reset to the message; zero uses
		// the short message in the else branch.
		if(status != 0){
		Log.d("TAG", "In notification Service now is " + now );
		long last = sadhana.getSadhana().getLong("lastUpdate");
		Log.d("TAG", "In notification Service last is " + last);
		long difference = now - last;
		Log.d("TAG", "In notification Service difference is " + difference);
		// Time left of a 48 hour window before the sadhana is reset
		long timeLeft = 172800000 - difference;
		Log.d("TAG", "In notification Service timeleft is " + timeLeft);
		
		// Example: lastUpdate 10 hours ago gives timeLeft 136800000 ms. That is 136800 seconds,
		// 2280 minutes, 38 hours and 1 day, shown as 1 day, 14 hours and 0 minutes.
		int seconds = (int) (timeLeft/1000L);
		int minutes = seconds/60;
		int hours = minutes/60;
		int days = hours/24;
		
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(this)
		        .setSmallIcon(R.drawable.ic_launcher)
		        .setContentTitle("Sadhana Reminder")
		        .setContentText("It is time to do " + sadhana.getName() + "." + "You have " + days + " day, " + hours % 24 + " hours, and " + minutes %60 + " minutes remaining to do your sadhana before it is reset.");
		
		// The id joins the hour and two minute digits, so 7:30 gives 730 and 13:00 gives 1300.
		// Posting again with the same id replaces the notification already shown.
		int NOTIFICATION_ID = sadhana.getHour() * 100 + sadhana.getMinutes();
		Log.d("Notification", "Sound is " + sadhana.getSound());
		if(sadhana.getSound()){
			Log.d("Notification 2 ", "Sound is 2" + sadhana.getSound());
			mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		}
		
		Intent targetIntent = new Intent(this, KriyaFragmentActivity.class);
		targetIntent.putExtra("name", sadhana.getContent_name());
		targetIntent.putExtra("title", sadhana.getSadhana().getString("sadhanaName"));
		targetIntent.putExtra("location", sadhana.getContent_loc());
		targetIntent.putExtra("message", "It is time to do " + sadhana.getName() + "." + "You have " + days + " day, " + hours % 24 + " hours, and " + minutes %60 + " minutes remaining to do your sadhana before it is reset.");
		// The notification id is the request code, so each sadhana's reminder keeps its own
		// PendingIntent and extras.
		PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(contentIntent);
		NotificationManager nManager = ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE));
		// Tapping the notification also removes it.
		mBuilder.setAutoCancel(true);
		// getNotification is the deprecated builder call that the annotation above silences.
		Notification n = mBuilder.getNotification();
		
		nManager.notify(NOTIFICATION_ID,
				n);
		}
		else{
			// Same notification as above, but without the countdown, and it uses the same id
			// scheme.
			NotificationCompat.Builder mBuilder =
			        new NotificationCompat.Builder(this)
			        .setSmallIcon(R.drawable.ic_launcher)
			        .setContentTitle("Sadhana Reminder")
			        .setContentText("It is time to do " + sadhana.getName() + ".");
			
			int NOTIFICATION_ID = sadhana.getHour() * 100 + sadhana.getMinutes();
			Log.d("Notification", "Sound is " + sadhana.getSound());
			if(sadhana.getSound()){
				Log.d("Notification 2 ", "Sound is 2" + sadhana.getSound());
				mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			}
			
			Intent targetIntent = new Intent(this, KriyaFragmentActivity.class);
			targetIntent.putExtra("name", sadhana.getContent_name());
			targetIntent.putExtra("title", sadhana.getSadhana().getString("sadhanaName"));
			targetIntent.putExtra("location", sadhana.getContent_loc());
			targetIntent.putExtra("message", "It is time to do " + sadhana.getName() + ".");
			PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(contentIntent);
			NotificationManager nManager = ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE));
			mBuilder.setAutoCancel(true);
			Notification n = mBuilder.getNotification();
			
			nManager.notify(NOTIFICATION_ID,
					n);
		}
	}
	@Override
	protected void onHandleIntent(Intent intent) {

		// The filter matches SetAlarms, so the alarms it schedules and the reminders posted here
		// cover the same records.
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Progress");
		query.whereEqualTo("user", ParseUser.getCurrentUser());
		query.whereEqualTo("sadhanaStatus", "In Progress");
		query.fromLocalDatastore();
		// The service stops once onHandleIntent returns, so the query runs here, on the service's
		// worker thread, and its result is handed to the callback before that.
		List<ParseObject> found = null;
		com.parse.ParseException error = null;
		try {
			// find blocks, which is allowed here because onHandleIntent runs off the main thread.
			found = query.find();
		} catch (com.parse.ParseException e) {
			error = e;
		}
		// The callback is invoked directly with the outcome of find, so a query error reaches done
		// as its exception argument and nothing is posted.
		new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> progressList, com.parse.ParseException e) {
				if (e == null) {
					sadhanas = progressList;
					
					// With no in-progress records no notification is posted.
					if(sadhanas.size() > 0){
					Sadhana[] sadhanasArray = new Sadhana[sadhanas.size()];
					Log.d("Sadhanas", sadhanas.size() + "");
					Calendar calendar = Calendar.getInstance();
					int hours = calendar.get(Calendar.HOUR_OF_DAY);
					int minutes = calendar.get(Calendar.MINUTE);
					// Seconds since midnight; 08:15 gives 29700.
					float currentTime = hours*3600+minutes * 60;
					int j = 0;
					for(int i = 0; i < sadhanas.size(); i++){
												
						ParseObject obj = sadhanas.get(i);
						
						String content_name = obj.getString("content_name");
						String content_loc = obj.getString("content_loc");
						int hour = obj.getInt("timerHour");
						int minute = obj.getInt("timerMinute");
						float reminderTime = hour*3600+minute * 60;
						String name = obj.getString("sadhanaName");
						boolean sound = obj.getBoolean("sound_alert");
						Log.d("Sound", "Sound is " + sound);
						Sadhana sadhanaObj = new Sadhana(content_name, content_loc, hour, minute, name, sound, obj);
						// The distance wraps at midnight, so 23:50 and 00:10 are 1200 seconds apart.
						float distance = Math.abs(currentTime-reminderTime);
						// The distance is always between 0 and 43200 seconds, that is, at most
						// half a day either way.
						sadhanaObj.setDistance(Math.min(distance, 86400-distance));
						sadhanasArray[j++] = sadhanaObj;									
					}
					// Notify only about the sadhana whose reminder time is closest to now
					if(sadhanasArray.length == 1){
						makeNotification(sadhanasArray[0]);
					}
					else{
					// compareTo orders by ascending distance, so index 0 holds the nearest
					// reminder.
					Arrays.sort(sadhanasArray);
					
					makeNotification(sadhanasArray[0]);
					}
					
				}
					
				}
			}}.done(found, error);
	}
}
