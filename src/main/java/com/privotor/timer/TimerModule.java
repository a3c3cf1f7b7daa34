/*
 * Runs a countdown timer screen: a stored duration is loaded from preferences, shown on a progress
 * wheel and counted down by a CountDownTimer that can be paused, resumed and reset. A keypad
 * dialog lets the user enter a new duration, which is normalised into hours, minutes and seconds
 * and saved back to preferences. The hours, minutes and seconds fields are shared state. The
 * dialog's set action writes them, each tick overwrites them with the time left, and start builds
 * the next countdown from them, which is how a paused timer resumes. initialTime holds the full
 * duration that the wheel's progress is measured against.
 */
package com.privotor.timer;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.minevik.flatdesign.MainActivity;
import com.minevik.privotor.ProgressWheel;
import com.minevik.privotor.R;
import com.minevik.utils.Utils;

public class TimerModule extends Fragment{
	
	/**
	 * Set by createCountdown, then cancelled and cleared on pause, reset, a newly set duration and
	 * destroy, so an old countdown does not keep ticking.
	 */
	private CountDownTimer textViewTimer;
	boolean isRunning = false;
	private int minutes;
    private int hours;
    private int seconds;
    View vw_layout;
    ProgressWheel pw;
    private String display;
    SharedPreferences sp;
    /**
     * Full duration in seconds of the saved setting. onTick divides the remaining time by it, so
     * it stays fixed across pause and resume and changes only when a new duration is set.
     */
    private int initialTime;
    ImageView start;
    int progress;
    ImageView reset;
    boolean paused=false;
    TextView set;
    
    TextView hourLeft;
	TextView hourRight;
	TextView minutesLeft;
	TextView minutesRight;
	TextView secondsLeft;
	TextView secondsRight;
	TextView cancel;
	TextView cancelSetter;
	Button btn0;
	Button btn1;
	Button btn2;
	Button btn3;
	Button btn4;
	Button btn5;
	Button btn6;
	Button btn7;
	Button btn8;
	Button btn9;
	Button timerTask;
	
	TextView currentView;

	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {

		// Without a parent container no layout is inflated and the fragment has no view.
		if(container==null) return null;
		
		vw_layout = inflater.inflate(R.layout.time_module, container, false);
		
		// setupTimer looks up views inside vw_layout, so it must run after inflation.
		setupTimer();
		
		Utils.setFontAllView((ViewGroup)vw_layout);

		((MainActivity)getActivity()).changeTimerTheme();

		return vw_layout;
	}
	
	public void setupTimer(){
		pw = (ProgressWheel) vw_layout.findViewById(R.id.pw_spinner);
		TextView remaining = (TextView) vw_layout.findViewById(R.id.remaining);
		ImageView bars = (ImageView) vw_layout.findViewById(R.id.bars);
		remaining.setText("time remaining");
		remaining.setTextColor(Color.LTGRAY);
		// The defaults give a three-minute timer when nothing has been saved yet.
		sp = getActivity().getSharedPreferences("timer", Context.MODE_PRIVATE);
		minutes = sp.getInt("minutes", 3);
		seconds = sp.getInt("seconds", 0);
		hours = sp.getInt("hours", 0);
		display = sp.getString("display", "00 :03: 00");
		// Example: 0 h, 3 min, 0 s gives 180 seconds.
		initialTime = minutes*60+hours*3600+seconds;
		
		pw.setText(display);
		bars.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(getActivity());
				dialog.setContentView(R.layout.set_timer);
				hourLeft = (TextView) dialog.findViewById(R.id.hourLeft);
				hourRight = (TextView) dialog.findViewById(R.id.hourRight);
				minutesLeft = (TextView) dialog.findViewById(R.id.minuteLeft);
				minutesRight = (TextView) dialog.findViewById(R.id.minuteRight);
				secondsLeft = (TextView) dialog.findViewById(R.id.secondsLeft);
				secondsRight = (TextView) dialog.findViewById(R.id.secondsRight);
				set = (TextView) dialog.findViewById(R.id.start);
				cancel = (TextView) dialog.findViewById(R.id.cancelSetter);
				currentView = secondsRight;
				setButtonListeners(dialog);
				dialog.show();
				// Opening the setter pauses a running countdown
				if(isRunning){
					if (textViewTimer != null) {
			            textViewTimer.cancel();
			            textViewTimer = null;
			        }
					// Pausing here leaves hours, minutes and seconds at the last ticked values, so
					// start resumes from them unless set replaces them.
					start.setImageResource(R.drawable.ic_action_play_over_video_blue);
					isRunning = false;
					paused = true;
				}
			}
		});
		
		reset = (ImageView) vw_layout.findViewById(R.id.overlay_btn_reset);
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads the saved duration rather than the time left, so the next start runs the
				// full duration.
				minutes = sp.getInt("minutes", 3);
				seconds = sp.getInt("seconds", 0);
				hours = sp.getInt("hours", 0);
				display = sp.getString("display", "00 : 03 : 00");
				pw.setText(display);
				pw.setProgress(0);
				pw.invalidate();
				if (textViewTimer != null) {
		            textViewTimer.cancel();
		            textViewTimer = null;
				}
				start.setImageResource(R.drawable.ic_action_play_over_video_blue);
				isRunning = false;
			}
		});
		
		
		start = (ImageView) vw_layout.findViewById(R.id.btn_start);
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isRunning){
					// After a pause these fields hold the last ticked remaining time, so this
					// resumes rather than restarts. initialTime is unchanged, so the wheel's
					// fraction carries on from where it stopped.
					createCountdown(hours*3600+minutes*60+seconds);
					start.setImageResource(R.drawable.ic_action_pause_over_video_blue);
					isRunning = true;
					paused = false;
				}else{
					if (textViewTimer != null) {
			            textViewTimer.cancel();
			            textViewTimer = null;
			        }
					start.setImageResource(R.drawable.ic_action_play_over_video_blue);
					isRunning = false;
					paused = true;
				}
			}
		});
	}
	
	public void createCountdown(int secondsLocal){
		// The total is converted to milliseconds, and a tick fires every 100 ms so the shown
		// second changes promptly.
		textViewTimer = new CountDownTimer(secondsLocal*1000, 100) {
	        public void onTick(long millisUntilFinished) {
	        	// Remaining time is floored to whole seconds. For example, 125,400 ms gives 125 s,
	        	// split into 0 h, 2 min, 5 s and shown as 00 : 02 : 05.
	        	int trueTime = (int) (millisUntilFinished/1000);
				int hoursRemain = trueTime/3600;
				int minutesRemain = (trueTime%3600)/60;
				int secondsRemain = (trueTime%3600)%60;
				// Writing the shared fields on every tick is what lets a pause keep the time left.
				hours = hoursRemain;
				String displayHours;
				if(hours<10){
					displayHours = "0"+hours;
				}else{
					displayHours = ""+hours;
				}
				minutes = minutesRemain;
				String displayMinutes;
				if(minutes<10){
					displayMinutes = "0"+minutes;
				}else{
					displayMinutes = ""+minutes;
				}
				seconds = secondsRemain;
				String displaySeconds;
				if(seconds<10){
					displaySeconds = "0"+seconds;
				}else{
					displaySeconds = ""+seconds;
				}
				display = displayHours+" : "+displayMinutes+" : "+displaySeconds;
				pw.setText(display);
	        	// Progress is in degrees of elapsed time. With initialTime 180 and 90,000 ms left,
	        	// the fraction is 0.5 and progress is 360 - 180 = 180.
	        	float percentage = ((float)millisUntilFinished/(initialTime*1000));
	        	int percentProgress = 360-(int)(360*percentage);
	        	progress = percentProgress;
	        	pw.incrementProgress(percentProgress);
	        	pw.invalidate();
	        }

	        public void onFinish() {
	            // The next start runs the saved duration again.
	            minutes = sp.getInt("minutes", 3);
	            seconds = sp.getInt("seconds", 0);
	            hours = sp.getInt("hours", 0);
	            start.setImageResource(R.drawable.ic_action_play_over_video_blue);
	            isRunning = false;
	            pw.setText("Finished");
	            // A full 360 marks the wheel complete, alongside the Finished text.
	            pw.setProgress(360);
				pw.invalidate();
	            // Sound plays unless the sound flag in the Settings preferences is off, and it
	            // defaults to on.
	            boolean sound = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("sound", true);
	    		if(sound){
					// create returns a prepared player, so it starts at once.
					MediaPlayer mpintro = MediaPlayer.create(getActivity(),R.raw.beep);
					mpintro.start();
					mpintro.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// Each finish creates a new player, so it is released once playback
							// completes.
							mp.release();
						}
					});
	    		}
	        }
	    };
	    
	    textViewTimer.start();
	}
	
	public void setButtonListeners(final Dialog dialog){
		// All ten digit buttons share the same shifting listener from setButtonListener.
		btn0 = (Button) dialog.findViewById(R.id.button0);
		setButtonListener(btn0);
		btn1 = (Button) dialog.findViewById(R.id.button1);
		setButtonListener(btn1);
		btn2 = (Button) dialog.findViewById(R.id.button2);
		setButtonListener(btn2);
		btn3 = (Button) dialog.findViewById(R.id.button3);
		setButtonListener(btn3);
		btn4 = (Button) dialog.findViewById(R.id.button4);
		setButtonListener(btn4);
		btn5 = (Button) dialog.findViewById(R.id.button5);
		setButtonListener(btn5);
		btn6 = (Button) dialog.findViewById(R.id.button6);
		setButtonListener(btn6);
		btn7 = (Button) dialog.findViewById(R.id.button7);
		setButtonListener(btn7);
		btn8 = (Button) dialog.findViewById(R.id.button8);
		setButtonListener(btn8);
		btn9 = (Button) dialog.findViewById(R.id.button9);
		setButtonListener(btn9);
		
		
		// The reset field now refers to the dialog's back control. The overlay reset button keeps
		// the listener it was given in setupTimer.
		reset = (ImageView) dialog.findViewById(R.id.back);
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears every entered digit back to zero.
				hourLeft.setText("0");
				hourRight.setText("0");
				minutesLeft.setText("0");
				minutesRight.setText("0");
				secondsLeft.setText("0");
				secondsRight.setText("0");
			}
		});
		
		set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Stops any countdown before the new duration replaces the shared fields.
				if (textViewTimer != null) {
		            textViewTimer.cancel();
		            textViewTimer = null;
				}
				
				// Each unit is two entered digits joined together. For example, 9 and 0 in the
				// seconds slots give 90.
				String secondsString = secondsLeft.getText().toString()+""+secondsRight.getText().toString();
				String minutesString = minutesLeft.getText().toString()+""+minutesRight.getText().toString();
				String hoursString = hourLeft.getText().toString()+""+hourRight.getText().toString();
				
				int secondsLocal = Integer.parseInt(secondsString);
				int minutesLocal = Integer.parseInt(minutesString);
				int hoursLocal = Integer.parseInt(hoursString);
				int totalLocal = secondsLocal+minutesLocal*60+hoursLocal*3600;
				
				// Normalise the entered digits (e.g. 90 seconds) into h/m/s
				int trueTime = totalLocal;
				// Example: 00 h 00 min 90 s totals 90 s and becomes 0 h, 1 min, 30 s, shown as 00
				// : 01 : 30. Likewise, 75 minutes becomes 1 h 15 min.
				int hoursRemain = trueTime/3600;
				int minutesRemain = (trueTime%3600)/60;
				int secondsRemain = (trueTime%3600)%60;
				hours = hoursRemain;
				String displayHours;
				if(hours<10){
					displayHours = "0"+hours;
				}else{
					displayHours = ""+hours;
				}
				minutes = minutesRemain;
				String displayMinutes;
				if(minutes<10){
					displayMinutes = "0"+minutes;
				}else{
					displayMinutes = ""+minutes;
				}
				seconds = secondsRemain;
				String displaySeconds;
				if(seconds<10){
					displaySeconds = "0"+seconds;
				}else{
					displaySeconds = ""+seconds;
				}
				display = displayHours+" : "+displayMinutes+" : "+displaySeconds;
				pw.setText(display);
				// A new duration starts the wheel from empty.
				pw.setProgress(0);
				pw.invalidate();
				dialog.dismiss();
				// The normalised values are saved so that setupTimer, reset and onFinish reload
				// this duration.
				sp.edit().putInt("minutes", minutes).commit();
				sp.edit().putInt("seconds", seconds).commit();
				sp.edit().putInt("hours", hours).commit();
				sp.edit().putString("display", display).commit();
				// Keeps the wheel's fraction in step with the new duration.
				initialTime = minutes*60+hours*3600+seconds;
				start.setImageResource(R.drawable.ic_action_play_over_video_blue);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks and the finish callback from touching views after the
        // fragment is gone.
        if (textViewTimer != null) {
            textViewTimer.cancel();
            textViewTimer = null;
        }
    }
	
	public void setButtonListener(Button btn){
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shift all digits one place left and append the pressed digit
				Button btn = (Button)v;
				String value = btn.getText().toString();
				hourLeft.setText(hourRight.getText());
				hourRight.setText(minutesLeft.getText());
				minutesLeft.setText(minutesRight.getText());
				minutesRight.setText(secondsLeft.getText());
				secondsLeft.setText(secondsRight.getText());
				// Example: with 00 00 05 shown, pressing 3 gives 00 00 53. Earlier digits move
				// toward the hours, and the leftmost digit is dropped.
				secondsRight.setText(value);
			}
		});
	}

}
