/*
 * Schedules a daily repeating alarm for each of the current user's in-progress Progress records,
 * firing NotificationService at the record's timerHour and timerMinute. onStart launches a
 * background local-datastore query and then calls stopSelf; the alarms are registered later, in
 * the query callback. Every alarm starts the same NotificationService intent with no extras, so
 * when one fires the service itself picks which reminder to show.
 */
package com.minevik.flatdesign;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.parse.FindCallback;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Calendar;
import java.util.List;

public class SetAlarms extends Service{
	List<ParseObject> sadhanas;

	@Override
	public void onStart(Intent intent, int startId) {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Progress");
		query.whereEqualTo("user", ParseUser.getCurrentUser());
		query.whereEqualTo("sadhanaStatus", "In Progress");
		query.fromLocalDatastore();
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> progressList, com.parse.ParseException e) {
				if (e == null) {
					sadhanas = progressList;
					
					if(sadhanas.size() > 0){
						for(int i = 0; i < sadhanas.size(); i++){

							ParseObject obj = sadhanas.get(i);

							int hour = obj.getInt("timerHour");
							int minute = obj.getInt("timerMinute");
							int alarm_id = obj.getInt("alarm_id");


							Intent myIntent = new Intent(SetAlarms.this, NotificationService.class);
							Log.d("IN", "After intent");
							AlarmManager alarmManager = (AlarmManager)SetAlarms.this.getSystemService(Context.ALARM_SERVICE);
							// alarm_id as the request code gives each record its own
							// PendingIntent; scheduling again with the same alarm_id replaces that
							// record's alarm instead of adding a second one.
							PendingIntent pendingIntent = PendingIntent.getService(SetAlarms.this, alarm_id, myIntent, 0);
							Log.d("IN", "After pending intent");
							  Calendar calendar = Calendar.getInstance();
							  Log.d("IN", "calendar");
							  // The alarm is set for today at the chosen time, or for tomorrow if that
							  // time has already passed, and then every 24 hours.
							  calendar.set(Calendar.HOUR_OF_DAY, hour);
							  calendar.set(Calendar.MINUTE, minute);
							  calendar.set(Calendar.SECOND, 0);
							  if (calendar.getTimeInMillis() < System.currentTimeMillis())
								  calendar.add(Calendar.DAY_OF_MONTH, 1);
							  // Repeat the reminder every day at the chosen time
							  	alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar
									         .getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
							  Log.d("IN", "IN" + "BCD" + i);
							  
								

							}
							
	

						

					}} else {
					// Only a query error is logged; an empty result schedules nothing, silently.
					Log.e("SetAlarms", "No reminders scheduled", e);
				}
			}});
		// Called as soon as the query is started, before its callback sets any alarm.
		stopSelf();
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
