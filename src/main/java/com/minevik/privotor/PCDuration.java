/*
 * Runs a repetition countdown for one posture and shows it on a progress wheel and count text in
 * both a fragment and a dialog overlay. The total time is reps times the posture's average seconds
 * per rep. A CountDownTimer ticks every 100 ms and saves status, remaining seconds and wheel
 * progress to SharedPreferences under keys built from the posture name, so checkPrefs can restore
 * a paused run later. Each play button shares one state machine held in the dialog's start label:
 * START calls startTimers, PAUSE calls pause, and RESUME calls createCountdown with the saved
 * seconds. When the countdown finishes it marks the posture done, may beep, and then moves the
 * PostureFragment on or closes it, depending on the "Settings" preferences.
 */
package com.minevik.privotor;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minevik.kriyapostures.PostureFragment;
import com.minevik.kriyas.Part;

public class PCDuration extends PC {

	SharedPreferences prefs;
	Dialog progressDialog;
	ProgressWheel dialogPw;
	ProgressWheel fragmentPw;
	ImageView playView, close, resetView;
	TextView dialogCountdown, fragmentCountdown, leftTextView, reset;
	/**
	 * textViewTimer stays non-null from createCountdown until pause or a reset handler sets it to
	 * null, and startTimers branches on that.
	 */
	CountDownTimer textViewTimer, progressTimer;
	// -777 means no paused countdown is pending
	int remainingSeconds = -777, remainingProgress, hours, minutes, seconds, duration;
	float incrementFactor = 25, total;
	int milisCounter = 0;
	Part posture;
	PostureFragment pf;
	MediaPlayer mpintro;
	String statusKey, remainKey, progressKey, totalKey, postureName, status;
	View overlay;
	
	public PCDuration(
			ProgressWheel mainPw,
			TextView mainCountDown,
			Dialog dialog,
			SharedPreferences prefs,
			Part posture,
			PostureFragment pf,
			ImageView playView,
			ImageView resetView,
			View overlay) {
		this.pf = pf;
		this.posture = posture;
		this.postureName = posture.getName();
		this.progressDialog = dialog;
		this.resetView = resetView;
		this.playView = playView;
        this.fragmentPw = mainPw;
        this.prefs = prefs;
		this.overlay = overlay;
        this.fragmentCountdown = mainCountDown;
        // Both wheels are always updated together; dialogPw is looked up in the overlay view, not
        // in the dialog.
        dialogPw = (ProgressWheel) overlay.findViewById(R.id.overlay_pw_spinner);
        close = (ImageView) dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog.cancel();
			}
        });
		// All whitespace is stripped behind a fixed prefix, so a posture named "Tree Pose" gets
		// keys such as statusTreePose and pauseTreePose.
		statusKey = "status" + postureName.trim().replaceAll("\\s+","");
		remainKey = "pause" + postureName.trim().replaceAll("\\s+","");
		progressKey = "progress" + postureName.trim().replaceAll("\\s+","");
		totalKey = "total" + postureName.trim().replaceAll("\\s+","");
		// The status field is read here and changed afterwards only by reset or the reread inside
		// checkPrefs; onTick and onFinish write the preference, not this field.
		status = prefs.getString(statusKey, null);
		// Runs after the keys are built because it reads them; it sets duration, total and the
		// first count shown.
		checkPrefs();

		leftTextView = (TextView) dialog.findViewById(R.id.start);
		// The label text is the timer state: START before any run, PAUSE while counting, RESUME
		// after a pause. Each branch moves the label and icon on to the next state.
		leftTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(leftTextView.getText().toString().equals("PAUSE")) 
				{
					pause();
					leftTextView.setText("RESUME");
					playView.setImageResource(R.drawable.ic_action_play_over_video_blue);
				} 
				else if(leftTextView.getText().toString().equals("RESUME")) 
				{
					createCountdown(remainingSeconds);
					leftTextView.setText("PAUSE");
					playView.setImageResource(R.drawable.ic_action_pause_over_video_blue);
				} 
				else if(leftTextView.getText().toString().equals("START")) 
				{
					startTimers();
					leftTextView.setText("PAUSE");	
					playView.setImageResource(R.drawable.ic_action_pause_over_video_blue);
				}
			}
		});
		transparent_play = (ImageView) overlay.findViewById(R.id.transparent_play);
		// Same three-state logic as the label handler, and it also switches the overlay and
		// transparent play icons.
		transparent_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(leftTextView.getText().toString().equals("PAUSE")) 
				{
					pause();
					leftTextView.setText("RESUME");
					playView.setImageResource(R.drawable.ic_action_play_over_video_blue);
					overlay_playView.setImageResource(R.drawable.ic_action_play_over_video_blue);
					transparent_play.setImageResource(R.drawable.ic_action_play_over);

				} 
				else if(leftTextView.getText().toString().equals("RESUME")) 
				{
					createCountdown(remainingSeconds);
					leftTextView.setText("PAUSE");
					playView.setImageResource(R.drawable.ic_action_pause_over_video_blue);
					overlay_playView.setImageResource(R.drawable.ic_action_pause_over_video_blue);
					transparent_play.setImageResource(R.drawable.ic_action_pause_over);
				} 
				else if(leftTextView.getText().toString().equals("START")) 
				{
					startTimers();
					leftTextView.setText("PAUSE");	
					playView.setImageResource(R.drawable.ic_action_pause_over_video_blue);
					overlay_playView.setImageResource(R.drawable.ic_action_pause_over_video_blue);
					transparent_play.setImageResource(R.drawable.ic_action_pause_over);
				}
			}
		});
		overlay_playView = (ImageView) overlay.findViewById(R.id.overlay_btn_start);
		overlay_playView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(leftTextView.getText().toString().equals("PAUSE")) 
				{
					pause();
					leftTextView.setText("RESUME");
					playView.setImageResource(R.drawable.ic_action_play_over_video_blue);
					overlay_playView.setImageResource(R.drawable.ic_action_play_over_video_blue);
					transparent_play.setImageResource(R.drawable.ic_action_play_over);

				} 
				else if(leftTextView.getText().toString().equals("RESUME")) 
				{
					createCountdown(remainingSeconds);
					leftTextView.setText("PAUSE");
					playView.setImageResource(R.drawable.ic_action_pause_over_video_blue);
					overlay_playView.setImageResource(R.drawable.ic_action_pause_over_video_blue);
					transparent_play.setImageResource(R.drawable.ic_action_pause_over);
				} 
				else if(leftTextView.getText().toString().equals("START")) 
				{
					startTimers();
					leftTextView.setText("PAUSE");
					playView.setImageResource(R.drawable.ic_action_pause_over_video_blue);
					overlay_playView.setImageResource(R.drawable.ic_action_pause_over_video_blue);
					transparent_play.setImageResource(R.drawable.ic_action_pause_over);
				}

			}



		});
		
		// The PCDuration.this qualifier picks the field, because the constructor parameter
		// playView is also in scope here.
		playView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(leftTextView.getText().toString().equals("PAUSE")) 
				{
					pause();
					leftTextView.setText("RESUME");
					PCDuration.this.playView.setImageResource(R.drawable.ic_action_play_over_video_blue);
					overlay_playView.setImageResource(R.drawable.ic_action_play_over_video_blue);
					transparent_play.setImageResource(R.drawable.ic_action_play_over);
				
				} 
				else if(leftTextView.getText().toString().equals("RESUME")) 
				{
					createCountdown(remainingSeconds);
					leftTextView.setText("PAUSE");
					PCDuration.this.playView.setImageResource(R.drawable.ic_action_pause_over_video_blue);
					overlay_playView.setImageResource(R.drawable.ic_action_pause_over_video_blue);
					transparent_play.setImageResource(R.drawable.ic_action_pause_over);
				} 
				else if(leftTextView.getText().toString().equals("START")) 
				{
					startTimers();
					leftTextView.setText("PAUSE");
					PCDuration.this.playView.setImageResource(R.drawable.ic_action_pause_over_video_blue);
					overlay_playView.setImageResource(R.drawable.ic_action_pause_over_video_blue);
					transparent_play.setImageResource(R.drawable.ic_action_pause_over);
				}
			}
		});

		reset = (TextView) dialog.findViewById(R.id.reset);
		// The timer is cancelled and dropped first so no later tick writes the "paused" status
		// back. checkPrefs then sees a null status, recomputes total from the posture and shows
		// the full rep count.
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leftTextView.setText("START");
				PCDuration.this.playView.setImageResource(R.drawable.ic_action_play_over_video_blue);
				overlay_playView.setImageResource(R.drawable.ic_action_play_over_video_blue);
				transparent_play.setImageResource(R.drawable.ic_action_play_over);
				stopTimer();
				textViewTimer = null;
				reset();
				checkPrefs();
				fragmentPw.progress = 0;
				dialogPw.progress = 0;
				fragmentPw.invalidate();
				dialogPw.invalidate();
			}

		});
		
		resetView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leftTextView.setText("START");
				PCDuration.this.playView.setImageResource(R.drawable.ic_action_play_over_video_blue);
				overlay_playView.setImageResource(R.drawable.ic_action_play_over_video_blue);
				transparent_play.setImageResource(R.drawable.ic_action_play_over);
				stopTimer();
				textViewTimer = null;
				reset();
				checkPrefs();
				fragmentPw.progress = 0;
				dialogPw.progress = 0;
				fragmentPw.invalidate();
				dialogPw.invalidate();
			}

		});
		
		overlay_resetView = (ImageView) overlay.findViewById(R.id.overlay_btn_reset);
		overlay_resetView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				leftTextView.setText("START");
				PCDuration.this.playView.setImageResource(R.drawable.ic_action_play_over_video_blue);
				overlay_playView.setImageResource(R.drawable.ic_action_play_over_video_blue);
				transparent_play.setImageResource(R.drawable.ic_action_play_over);
				stopTimer();
				textViewTimer = null;
				reset();
				checkPrefs();
				fragmentPw.progress = 0;
				dialogPw.progress = 0;
				fragmentPw.invalidate();
				dialogPw.invalidate();
			}

		});
	}

	@Override
	public void checkPrefs() {
		// "NA" means no rep count was set for this posture; any other value is parsed as the
		// number of reps.
		String setTime = posture.getSetTime();
    	// Only a null, "done" or "paused" status changes anything; any other non-null status
    	// leaves the fields and display as they were.
    	if(status != null && !status.equals("done")) {
    		if(status.equals("paused")) {
    			remainingSeconds = prefs.getInt(remainKey, -1);
    			remainingProgress = prefs.getInt(progressKey, -1);
    			total = prefs.getFloat(totalKey, -1);
    			// the stored total no longer matches the posture's set time, so start over
    			if(setTime != null && !setTime.equals("NA") && total != Float.parseFloat(posture.getAverageTime())*Float.parseFloat(setTime)){
   					// reset clears the status, so the reread gives null and the recursive call
   					// takes the fresh branch and stores a total for the current set time.
   					reset();
    				status =  prefs.getString(statusKey, null);
    				checkPrefs();
    				total = Float.parseFloat(setTime);
    				fragmentPw.progress = 0;
    				dialogPw.progress = 0;
    				fragmentPw.invalidate();
    				dialogPw.invalidate();
    				showTime((int) total);
    			} else {
    			    // Example: a saved total of 30 with average "3" gives duration 10; with 12
    			    // seconds remaining, percentage is 0.4 and 4 reps are shown.
    			    duration = (int) (total/Float.parseFloat(posture.getAverageTime()));
    			    float percentage = remainingSeconds/total;
    				int durationProgress = (int) (duration*percentage);
    				showTime(durationProgress); 
       				fragmentPw.progress = remainingProgress;
    				dialogPw.progress = remainingProgress;
    				fragmentPw.invalidate();
    				dialogPw.invalidate();			
    			}
    		}
    	} else {
    		// Reached when the status is null (no run yet) or "done".
    		if(setTime.equals("NA")){
    			if(posture.isMax()){
    				// A max posture counts its full duration as reps.
    				duration = Integer.parseInt(posture.getDuration());
    				total = (float) duration*Float.parseFloat(posture.getAverageTime());
        			prefs.edit().putFloat(totalKey, total).commit();
    			} else {
    				// without a minimum, half the duration, as the timer editor's bar starts
    				duration = posture.getMinimum().equals("NA") ? Integer.parseInt(posture.getDuration())/2 : Integer.parseInt(posture.getMinimum());
    				try{
        				total = (float) duration*Float.parseFloat(posture.getAverageTime());
    				} catch(Exception e){
        				total = (float) duration*Integer.parseInt(posture.getAverageTime());    				
    				}
    				prefs.edit().putFloat(totalKey, total).commit();
    			}
    		} else {
				// Example: setTime "8" with average "2.5" stores a total of 20.0 seconds.
				duration = Integer.parseInt(setTime);
				total = (float) duration*Float.parseFloat(posture.getAverageTime());
    			prefs.edit().putFloat(totalKey, total).commit();
    		}
    		// A null status shows an empty wheel and the rep count; "done" shows a full 360-degree
    		// wheel and the finished text.
    		if(status == null) {
    			fragmentPw.progress = 0;
    			dialogPw.progress = 0;
    			fragmentPw.invalidate();
    			dialogPw.invalidate();
    			showTime(duration);    			
    		} else {
    			fragmentPw.progress = 360;
    			dialogPw.progress = 360;
    			fragmentPw.invalidate();
    			dialogPw.invalidate();
    			dialogPw.setText("Finished!"); 
    			fragmentCountdown.setText("Finished!");
    		}
    	}

     }
	
	/**
	 * The number shown is reps, not seconds.
	 */
	public void showTime(int reps) {
		dialogPw.setText("" + reps);
		fragmentCountdown.setText("" + reps);
	}
	
	@Override
	public Dialog getDialog() {
		return progressDialog;
	}
	
	@Override
	public void startTimers() {
		// checkPrefs runs first so total and duration match the posture before the countdown
		// length is chosen; it may also drop a stale paused run.
		checkPrefs();
		float total = this.total; 
		if(textViewTimer == null) {
			leftTextView.setText("PAUSE");
			// Anything other than -777 means a paused run is pending, so the countdown resumes
			// from the saved seconds. Otherwise it runs the full total, truncated to whole
			// seconds, so 7.5 becomes 7.
			if(remainingSeconds != -777) {
				createCountdown(remainingSeconds);
			} else {
				createCountdown((int)total);
			}
		} 
		else {
			// A live timer is cancelled through pause, which reloads the saved seconds, and the
			// countdown is then restarted from there.
			pause();
			createCountdown(remainingSeconds);
		}
	}
	
	@Override
	public void pause() {
		// Only call this while a countdown exists; a null timer throws here.
		textViewTimer.cancel();
		textViewTimer = null;
		// These values are the ones the last onTick saved, so the resume point is the remaining
		// time floored to whole seconds.
		remainingSeconds = prefs.getInt(remainKey, -1);
		remainingProgress = prefs.getInt(progressKey, -1);
		// The stored total keeps its fraction, so 3 reps of 2.5 seconds stay 7.5.
		total = prefs.getFloat(totalKey, -1);
		fragmentPw.progress = remainingProgress;
		dialogPw.progress = remainingProgress;
		fragmentPw.invalidate();
		dialogPw.invalidate();
	}
	
	@Override
	public void createCountdown(int secondsLocal) {
		// The length is in milliseconds, and ticks come every 100 ms.
		textViewTimer = new CountDownTimer(secondsLocal*1000, 100){
			@Override
			public void onTick(long millies) {
				// The remaining time saved below is the same whole seconds as trueTime, rebuilt
				// from its hour, minute and second parts.
				int trueTime = (int) (millies/1000);
				int hoursRemain =  trueTime / 3600;
				int minutesRemain = (trueTime % 3600) / 60;
				int secondsRemain = (trueTime % 3600) % 60;
				hours = hoursRemain;
				minutes = minutesRemain;
				seconds = secondsRemain;
				// Saving on every tick keeps the run marked "paused", so if it is interrupted, a
				// later checkPrefs restores the remaining time and the wheel.
				prefs.edit().putString(statusKey, "paused").commit();
				prefs.edit().putInt(remainKey, hours*3600 + minutes*60 + seconds).commit();
				prefs.edit().putInt(progressKey, fragmentPw.progress).commit();
				milisCounter = 0;
				// The fraction is taken against the full total, not secondsLocal, so a resumed run
				// continues the same arc. Example: total 30 and 12000 ms left give 0.4, an arc of
				// 360 - 144 = 216 degrees, and 4 of 10 reps.
				float percentage = millies/(total*1000);
				int percentProgress = 360 - (int) (360*percentage);
				int durationProgress = (int) (duration*percentage);
				fragmentPw.incrementProgress(percentProgress);
				dialogPw.incrementProgress(percentProgress);
				// The +1 counts the rep in progress, so the display shows 1 rather than 0 during
				// the last rep.
				showTime(durationProgress+1);
				fragmentPw.invalidate();
				dialogPw.invalidate();
			}
			@Override
			public void onFinish(){
				// The "done" status makes checkPrefs show the finished state the next time this
				// posture is set up.
				prefs.edit().putString(statusKey, "done").commit();
	    		dialogPw.setText("Finished"); 
				fragmentCountdown.setText("Finished");
				fragmentPw.progress = 360;
				dialogPw.progress = 360;
				fragmentPw.invalidate();
				dialogPw.invalidate();
				setEnabled();
				SharedPreferences settings = pf.getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
		    	boolean sound =  settings.getBoolean("sound", true);
		    	boolean switchNext =  settings.getBoolean("switchBox", true);
		    	// With sound on, the move to the next view waits for the beep's completion
		    	// listener; with sound off, it happens at once.
		    	if(sound) {
		    		mpintro = MediaPlayer.create(pf.getActivity(), R.raw.beep);
					mpintro.start();
					mpintro.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							return false;
						}
					});
					mpintro.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
				    		SharedPreferences settings = pf.getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
				    		boolean switchNext =  settings.getBoolean("switchBox", true);
				    		if(switchNext) {
				    			// The last posture moves to the next view; any other hands the
				    			// current posture to changeParts.
				    			if(posture.isLast()) {
									pf.nextView();
								} else {
									pf.changeParts(posture);
								}
				    		} else {
				    			pf.close();
				    		}
						}
					});
		    	} else {
		    		if(switchNext) {
		    			if(posture.isLast()) {
							pf.nextView();
						} else {
							pf.changeParts(posture);
						}
		    		} else {
		    			pf.close();
		    		}
		    	}
			}
		}.start();
	}

	@Override
	public void stopTimer(){
		// Only cancels; the field stays set, so callers clear it themselves, as the reset handlers
		// do.
		if(textViewTimer != null) {
			textViewTimer.cancel();
		}
	}
	
	@Override
	public CountDownTimer getTextViewTimer() {
		return textViewTimer;
	}
	
	@Override
	public void reset(){
		// Putting null removes the key, so statusKey reads back as null, and -777 marks that no
		// pause is pending. The status field is cleared too, so checkPrefs shows a fresh start.
		prefs.edit().putString(statusKey, null).commit();
		// remainKey is left as it is; with the status removed, checkPrefs never reads it until a
		// new tick writes "paused" again.
		prefs.edit().putInt(progressKey, 0).commit();
		prefs.edit().putFloat(totalKey, 0).commit();
		remainingSeconds = -777;
		status = null;
	}
	
	@Override
	public void setEnabled() {
		// Disabling the start and reset labels blocks restarting from the dialog once the posture
		// is finished.
		leftTextView.setEnabled(false);
		reset.setEnabled(false);
	}

	@Override
	public void stopTimerOnInvisible() {
		// When counting (label PAUSE), this saves the pause state and switches the label to
		// RESUME, so the run can be resumed later.
		if(textViewTimer != null) {
			textViewTimer.cancel();
			if(leftTextView.getText().toString().equals("PAUSE")) 
			{
				pause();
				leftTextView.setText("RESUME");
				playView.setImageResource(R.drawable.ic_action_play_over_video_blue);

			} 
			else if(leftTextView.getText().toString().equals("RESUME")) 
			{
				createCountdown(remainingSeconds);
				leftTextView.setText("PAUSE");
				playView.setImageResource(R.drawable.ic_action_pause_over_video_blue);
			} 
			else if(leftTextView.getText().toString().equals("START")) 
			{
				startTimers();
				leftTextView.setText("PAUSE");	
				playView.setImageResource(R.drawable.ic_action_pause_over_video_blue);
			}
		}
	}

	@Override
	public void setPlayButton() {
		// Only the icons change; the label and the timer are left as they are.
		playView.setImageResource(R.drawable.ic_action_play_over_video_blue);
		overlay_playView.setImageResource(R.drawable.ic_action_play_over_video_blue);
		transparent_play.setImageResource(R.drawable.ic_action_play_over);
		transparent_play.setVisibility(View.VISIBLE);
	}
}
