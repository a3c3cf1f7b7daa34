/*
 * Runs a per-posture countdown that drives two ProgressWheel spinners and a text countdown, and
 * saves its state in SharedPreferences so a partly run timer can be resumed later. The constructor
 * wires four play controls and three reset controls. Every play control chooses between start,
 * pause and resume by reading the text of the dialog's start label, so that label acts as the
 * shared state. checkPrefs loads the duration from the posture or from the saved remainder,
 * createCountdown ticks every 100 ms and saves the remaining seconds and progress, and pause reads
 * those saved values back. When the countdown ends it marks the posture done, optionally beeps,
 * and then moves the fragment on or closes it.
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

public class PC {
    /**
     * initialized becomes true only in the nine-argument constructor; the no-argument constructor
     * leaves the views and prefs null, so methods that touch them need the full constructor.
     */
    boolean duration,initialized = false;
    /**
     * Current display time split into units; checkPrefs, pause and every tick overwrite them, and
     * startTimers sums them back into seconds.
     */
    int hours,minutes,seconds;
    Part posture;
    String postureName;
    Dialog progressDialog;
    ProgressWheel fragmentPw,dialogPw;
    ImageView playView,resetView,close,transparent_play,overlay_playView,overlay_resetView;
    TextView fragmentCountdown,dialogCountdown;
    float incrementFactor = 25;
    int milisCounter = 0;
    View overlay;
    PostureFragment pf;
    SharedPreferences prefs;
    CountDownTimer textViewTimer;
    CountDownTimer progressTimer;
    /**
     * One key set per posture, built in the constructor; status holds null (not started), "paused"
     * (started, whether running or paused) or "done".
     */
    String remainKey,progressKey,totalKey,statusKey,status;
    TextView leftTextView,reset;
    /**
     * remainingSeconds and remainingProgress mirror what onTick last saved; total is the full
     * duration in seconds and is the denominator of the spinner progress.
     */
    int remainingSeconds,remainingProgress,total;
    MediaPlayer mpintro;

    public PC(){

    }

    /**
     * Stores the views and prefs, derives the keys, loads and shows the saved state, and then
     * attaches the click listeners.
     */
    public PC(ProgressWheel mainPw, TextView mainCountDown, Dialog dialog, SharedPreferences prefs, Part posture, PostureFragment pf, ImageView playView, ImageView resetView, View overlay){
        this.posture = posture;
        this.postureName = posture.getName();
        this.progressDialog = dialog;
        this.pf = pf;
        this.fragmentPw = mainPw;
        this.prefs = prefs;
        this.playView = playView;
        this.resetView = resetView;
        fragmentCountdown = mainCountDown;
        this.initialized = true;
        this.overlay = overlay;


        // Must be found before checkPrefs runs, because checkPrefs and showTime write to dialogPw.
        dialogPw = (ProgressWheel) overlay.findViewById(R.id.overlay_pw_spinner);
        close = (ImageView) dialog.findViewById(R.id.close);

        // Whitespace is stripped from the posture name, so "Side Bend" gives "statusSideBend";
        // names that differ only in spacing share the same keys.
        statusKey = "status"+postureName.trim().replaceAll("\\s+","");
        remainKey = "pause"+postureName.trim().replaceAll("\\s+", "");
        progressKey = "progress"+postureName.trim().replaceAll("\\s+", "");
        totalKey = "total"+postureName.trim().replaceAll("\\s+","");
        status = prefs.getString(statusKey,null);
        // Runs before leftTextView is looked up; this works because checkPrefs only touches the
        // spinners and the countdown texts.
        checkPrefs();

        leftTextView = (TextView) dialog.findViewById(R.id.start);
        leftTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // PAUSE means a countdown is running, RESUME means it is paused, and START means
                // none has begun. A click moves to the next state, and the icon then shows the
                // action the next click will take.
                if (leftTextView.getText().toString().equals("PAUSE")) {
                    pause();
                    leftTextView.setText("RESUME");
                    playView.setImageResource(R.drawable.ic_action_play_over_video_blue);
                } else if(leftTextView.getText().toString().equals("RESUME")){
                    // Resumes from remainingSeconds, which pause reloaded from the last value
                    // saved by onTick.
                    createCountdown(remainingSeconds);
                    leftTextView.setText("PAUSE");
                    playView.setImageResource(R.drawable.ic_action_pause_over_video_blue);
                } else if(leftTextView.getText().toString().equals("START")){
                    startTimers();
                    leftTextView.setText("PAUSE");
                    playView.setImageResource(R.drawable.ic_action_pause_over_video_blue);
                }
            }
        });

        // Same transitions as the start label, but this listener also keeps the overlay icons in
        // step. overlay_playView is only assigned further down; that works because the body runs
        // on a click, after the constructor has finished.
        transparent_play = (ImageView) overlay.findViewById(R.id.transparent_play);
        transparent_play.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (leftTextView.getText().toString().equals("PAUSE")) {
                    pause();
                    leftTextView.setText("RESUME");
                    playView.setImageResource(R.drawable.ic_action_play_over_video_blue);
                    overlay_playView.setImageResource(R.drawable.ic_action_play_over_video_blue);
                    transparent_play.setImageResource(R.drawable.ic_action_play_over);
                } else if (leftTextView.getText().toString().equals("RESUME")) {
                    createCountdown(remainingSeconds);
                    leftTextView.setText("PAUSE");
                    playView.setImageResource(R.drawable.ic_action_pause_over_video_blue);
                    overlay_playView.setImageResource(R.drawable.ic_action_pause_over_video_blue);
                    transparent_play.setImageResource(R.drawable.ic_action_pause_over);
                } else if (leftTextView.getText().toString().equals("START")) {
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

            public void onClick(View v) {
                if (leftTextView.getText().toString().equals("PAUSE")) {
                    pause();
                    leftTextView.setText("RESUME");
                    playView.setImageResource(R.drawable.ic_action_play_over_video_blue);
                    overlay_playView.setImageResource(R.drawable.ic_action_play_over_video_blue);
                    transparent_play.setImageResource(R.drawable.ic_action_play_over);
                } else if (leftTextView.getText().toString().equals("RESUME")) {
                    createCountdown(remainingSeconds);
                    leftTextView.setText("PAUSE");
                    playView.setImageResource(R.drawable.ic_action_pause_over_video_blue);
                    overlay_playView.setImageResource(R.drawable.ic_action_pause_over_video_blue);
                    transparent_play.setImageResource(R.drawable.ic_action_pause_over);
                } else if (leftTextView.getText().toString().equals("START")) {
                    startTimers();
                    leftTextView.setText("PAUSE");
                    playView.setImageResource(R.drawable.ic_action_pause_over_video_blue);
                    overlay_playView.setImageResource(R.drawable.ic_action_pause_over_video_blue);
                    transparent_play.setImageResource(R.drawable.ic_action_pause_over);
                }
            }
        });

        // Unlike the start label's listener, this one also updates both overlay icons.
        playView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                    if (leftTextView.getText().toString().equals("PAUSE")) {
                        pause();
                        leftTextView.setText("RESUME");
                        playView.setImageResource(R.drawable.ic_action_play_over_video_blue);
                        overlay_playView.setImageResource(R.drawable.ic_action_play_over_video_blue);
                        transparent_play.setImageResource(R.drawable.ic_action_play_over);
                    } else if (leftTextView.getText().toString().equals("RESUME")) {
                        createCountdown(remainingSeconds);
                        leftTextView.setText("PAUSE");
                        playView.setImageResource(R.drawable.ic_action_pause_over_video_blue);
                        overlay_playView.setImageResource(R.drawable.ic_action_pause_over_video_blue);
                        transparent_play.setImageResource(R.drawable.ic_action_pause_over);
                    } else if (leftTextView.getText().toString().equals("START")) {
                        startTimers();
                        leftTextView.setText("PAUSE");
                        playView.setImageResource(R.drawable.ic_action_pause_over_video_blue);
                        overlay_playView.setImageResource(R.drawable.ic_action_pause_over_video_blue);
                        transparent_play.setImageResource(R.drawable.ic_action_pause_over);
                    }


            }
        });


        reset = (TextView) dialog.findViewById(R.id.reset);
        // Puts the label back to START first, so the next play click takes the startTimers path.
        reset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                leftTextView.setText("START");
                playView.setImageResource(R.drawable.ic_action_play_over_video_blue);
                overlay_playView.setImageResource(R.drawable.ic_action_play_over_video_blue);
                transparent_play.setImageResource(R.drawable.ic_action_play_over);
                stopTimer();
                // stopTimer only cancels. Clearing the reference makes startTimers build a fresh
                // countdown instead of taking its pause branch.
                textViewTimer = null;
                // reset removes the stored status, so checkPrefs takes its not-started branch and
                // shows the full duration again.
                reset();
                checkPrefs();
                fragmentPw.progress = 0;
                dialogPw.progress = 0;
                fragmentPw.invalidate();
                dialogPw.invalidate();

            }
        });
        // Same sequence as the dialog's reset text.
        resetView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                leftTextView.setText("START");
                playView.setImageResource(R.drawable.ic_action_play_over_video_blue);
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
        // Same sequence as the dialog's reset text.
        overlay_resetView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                leftTextView.setText("START");
                playView.setImageResource(R.drawable.ic_action_play_over_video_blue);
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

    /**
     * Sets the display time from the stored status. Not started reads the posture's duration and
     * stores it as the total. Paused restores the saved remainder and spinner position. Done shows
     * Finished. It calls itself once when a paused timer's total no longer matches the posture's
     * set time.
     */
    public void checkPrefs(){
        status = prefs.getString(statusKey, null);
        String setTime = posture.getSetTime();
        if(status == null){// is the timer not started yet?
            // "NA" means there is no fixed set time, so the duration comes from the minimum or
            // maximum string, which must parse as whole seconds.
            if("NA".equals(setTime)) { // is there no set time?
                 // isMax picks the maximum. Otherwise the minimum wins when it is present, even
                 // when a maximum also exists; for example, min "30" and max "60" give 30.
                 if(posture.isMax() == false) {
                     if(posture.getMinimum().equals("NA") && !posture.getMaximum().equals("NA")){ //is there a max but no min?
                         seconds = Integer.parseInt(posture.getMaximum());
                     } else if(!posture.getMinimum().equals("NA") && posture.getMaximum().equals("NA")){ //is there a min but no max?
                         seconds = Integer.parseInt(posture.getMinimum());
                     } else{
                         seconds = Integer.parseInt(posture.getMinimum());
                     }
                } else {
                     seconds = Integer.parseInt(posture.getMaximum());
                 }

                total = seconds;
                prefs.edit().putInt(totalKey,seconds).commit();

                //turn the total seconds into hh:mm:ss
                hours = seconds / 3600;
                minutes = (seconds % 3600) / 60;
                seconds = (seconds % 3600) % 60;

            } else if(setTime.contains(":")){
                // Expects three colon-separated parts; "00:01:30" gives a total of 90.
                String[] pieces = setTime.split(":");
                hours = Integer.parseInt(pieces[0]);
                minutes = Integer.parseInt(pieces[1]);
                seconds = Integer.parseInt(pieces[2]);

                total = (hours*3600)+(minutes*60)+(seconds);
                prefs.edit().putInt(totalKey,total).commit();
            }

            // A timer that has not started shows empty spinners.
            fragmentPw.progress = 0;
            dialogPw.progress = 0;
            fragmentPw.invalidate();
            dialogPw.invalidate();

            //set the textview countdowns
            showTime(hours,minutes,seconds);

        } else if(status.equals("paused")){
            // These keys are written together with the "paused" status on every tick.
            remainingSeconds = prefs.getInt(remainKey,-1);
            remainingProgress = prefs.getInt(progressKey,-1);
            total = prefs.getInt(totalKey,-1);

            if(setTime!=null) {
                if (setTime.contains(":")) {//Do we already have a set time?
                    String[] pieces = setTime.split(":");//if yes then does the set time actually equal the real total from the prefs?
                    int newHours = Integer.parseInt(pieces[0]);
                    int newMinutes = Integer.parseInt(pieces[1]);
                    int newSeconds = Integer.parseInt(pieces[2]);

                    // A changed set time invalidates the saved run. For example, stored total 90
                    // against set time "00:02:00" (120) resets, and the display then shows 2:00.
                    if(total!=(newHours*3600)+(newMinutes*60)+(newSeconds)) {
                        //No, reset and start over!
                        reset();
                        status = prefs.getString(statusKey, null);
                        checkPrefs();
                        hours = newHours;
                        minutes = newMinutes;
                        seconds = newSeconds;
                        total = (newHours * 3600) + (newMinutes * 60) + (newSeconds);
                        fragmentPw.progress = 0;
                        dialogPw.progress = 0;
                        fragmentPw.invalidate();
                        dialogPw.invalidate();
                        showTime(hours, minutes, seconds);
                        return;
                    }
                }
            }



            // The remainder is split the same way as a fresh total, for example 45 gives 0 h, 0
            // min, 45 s.
            hours = remainingSeconds / 3600;
            minutes = (remainingSeconds % 3600) / 60;
            seconds = (remainingSeconds % 3600) % 60;

            // Restores the spinners to where the last tick left them.
            fragmentPw.progress = remainingProgress;
            dialogPw.progress = remainingProgress;
            fragmentPw.invalidate();
            dialogPw.invalidate();

            //set the time digits
            showTime(hours, minutes, seconds);


        } else if(status.equals("done")){
            //Posture timer has finished

            dialogPw.setText("Finished");
            // Only the texts change; the time fields keep their earlier values.
            fragmentCountdown.setText("Finished");
        }
    }
    /**
     * Drops leading units that are zero. Hours are shown as two digits, minutes get a leading zero
     * only after hours, and seconds only after a larger unit. So (1,5,7) gives "01:05:07", (0,5,7)
     * gives "5:07" and (0,0,7) gives "7".
     */
    public void showTime(int hours, int minutes, int seconds){
        String result;

        String secondsFormat = "%d";
        String minutesFormat = "%d";//digits for minutes and seconds, will be modified by context
        String hoursFormat = "%d";


        if(seconds<10 && (minutes > 0 || hours > 0))
            secondsFormat = "0%d";
        if(minutes<10 && hours!=0)
            minutesFormat = "0%d";
        if(hours<10)
            hoursFormat = "0%d";

        String format = hoursFormat+":"+minutesFormat+":"+secondsFormat;
        result = String.format(format, hours, minutes, seconds);

        // An empty format marks a unit as hidden; the branch below rebuilds the format string from
        // the units that remain.
        if(hours == 0 && minutes == 0){
            minutesFormat ="";
        }
        if(hours == 0){
            hoursFormat = "";
        }
        // This still uses the three-unit format; the branch below replaces the result whenever
        // hours are hidden.
        result = String.format(format, hours, minutes, seconds);

        if(hoursFormat.equals("")){
            format = minutesFormat+":"+secondsFormat;
            result = String.format(format, minutes, seconds);

            if(minutesFormat.equals("")){
                format = ""+secondsFormat;
                result = String.format(format, seconds);
            }
        }

        dialogPw.setText(result);
        fragmentCountdown.setText(result);
    }
    public Dialog getDialog(){
        return progressDialog;
    }

    public void startTimers(){

        // After this call the fields hold the saved remainder for a paused timer, or the full
        // duration for a new one.
        checkPrefs();//reload the stored timer state before starting

        // The local seconds shadows the field; 0:01:30 gives a 90-second countdown.
        int seconds = (hours*3600)+(minutes*60)+(this.seconds);
        if(textViewTimer == null) {

            leftTextView.setText("PAUSE");
            playView.setTag("PAUSE");
            playView.setImageResource(R.drawable.ic_action_pause_over_video_blue);
            createCountdown(seconds);
        }else {
            pause();
            createCountdown(remainingSeconds);
        }
    }

    /**
     * Expects a live timer, because it cancels textViewTimer without a null check. It then reloads
     * what onTick last saved. Since whole seconds are stored, a timer paused with 45.9 s left
     * resumes at 45 s.
     */
    public void pause() {

        textViewTimer.cancel();
        textViewTimer = null;

        remainingSeconds = prefs.getInt(remainKey,-1);
        remainingProgress = prefs.getInt(progressKey,-1);
        total = prefs.getInt(totalKey,-1);
        hours = remainingSeconds / 3600;
        minutes = (remainingSeconds % 3600) / 60;
        seconds = (remainingSeconds % 3600) % 60;

        fragmentPw.progress = remainingProgress;
        dialogPw.progress = remainingProgress;
        fragmentPw.invalidate();
        dialogPw.invalidate();
    }

    /**
     * Starts a CountDownTimer with 100 ms ticks and keeps it in textViewTimer. Each tick saves
     * state to prefs and redraws both spinners; onFinish hands control back to the fragment.
     */
    public void createCountdown( final int secondsLocal ){

        // The multiplication is done in int before widening to long, so durations above 2147483
        // seconds overflow.
        textViewTimer = new CountDownTimer(secondsLocal*1000, 100){

            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 44950 ms left displays 44 seconds.
                int trueTime = (int) (millisUntilFinished / 1000);
                int hours = trueTime / 3600;
                int minutes = (trueTime % 3600) / 60;
                int seconds = (trueTime % 3600) % 60;

                PC.this.hours = hours;
                PC.this.minutes = minutes;
                PC.this.seconds = seconds;

                //store the time left in the prefs
                prefs.edit().putString(statusKey,"paused").commit();
                prefs.edit().putInt(remainKey,(PC.this.hours*3600)+(PC.this.minutes)*60+(PC.this.seconds)).commit();
                // Saves the spinner position before this tick updates it, so the stored value is
                // one tick behind the drawn one.
                prefs.edit().putInt(progressKey,fragmentPw.progress).commit();

                showTime(hours, minutes, seconds);

                milisCounter = 0;


                float millisecondsLeft,percentageLeft,spinnerProgress;
                millisecondsLeft = millisUntilFinished;
                // total is the full duration rather than secondsLocal, so a resumed timer is still
                // measured against the whole run. For example, total 90 with 45000 ms left gives
                // 0.5 and a spinner value of 180 out of 360.
                percentageLeft = millisecondsLeft / (total*1000);


                spinnerProgress = 360 - (int) (360*percentageLeft);

                fragmentPw.incrementProgress((int) spinnerProgress);
                dialogPw.incrementProgress((int) spinnerProgress);
                fragmentPw.invalidate();
                dialogPw.invalidate();

            }

            public void onFinish() {

                prefs.edit().putString(statusKey,"done").commit();

                dialogPw.setText("Finished");
                fragmentCountdown.setText("Finished");
                // 360 is a full circle, so a finished timer always shows complete spinners.
                fragmentPw.progress = 360;
                dialogPw.progress = 360;
                fragmentPw.invalidate();
                dialogPw.invalidate();

                // Disables the dialog's start label and reset text.
                setEnabled();

                SharedPreferences settings = pf.getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                // Both settings default to true when absent.
                boolean sound = settings.getBoolean("sound",true);
                final boolean switchNext = settings.getBoolean("switchBox",true);


                if(sound) {
                    mpintro = MediaPlayer.create(pf.getActivity(), R.raw.beep);
                    mpintro.start();
                    // Returning false makes MediaPlayer call the completion listener after an
                    // error, so the navigation below still runs.
                    mpintro.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            return false;
                        }
                    });

                    mpintro.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // The player is released before moving on.
                            mp.release();

                            SharedPreferences settings = pf.getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                            boolean switchNext = settings.getBoolean("switchBox",true);

                            // The setting is read again when the beep ends. The last posture goes
                            // to nextView, any other passes itself to changeParts, and with the
                            // setting off the fragment is closed.
                            if(switchNext) {
                                if(posture.isLast()){
                                    pf.nextView();
                                } else {
                                    pf.changeParts(posture);
                                }
                            } else {
                                pf.close();
                            }
                        }
                    });
                } else if(switchNext){
                    if(posture.isLast()){
                        pf.nextView();
                    } else {
                        pf.changeParts(posture);
                    }
                } else {
                    pf.close();
                }


            }
        }.start();
    }
    /**
     * Cancels but keeps the reference; callers that need a fresh start clear textViewTimer
     * themselves, as the reset listeners do.
     */
    public void stopTimer() {

        if(textViewTimer!=null) {
            if(textViewTimer != null)
                textViewTimer.cancel();
        }
    }
    /**
     * Acts only when a countdown object exists. After cancelling, it applies the same label
     * transition as a play click, so a running timer ends paused with RESUME showing. Only
     * playView's icon is updated here, not the overlay icons.
     */
    public void stopTimerOnInvisible(){
        if(textViewTimer!=null){
            textViewTimer.cancel();
            if (leftTextView.getText().toString().equals("PAUSE")) {
                pause();
                leftTextView.setText("RESUME");
                playView.setImageResource(R.drawable.ic_action_play_over_video_blue);
            } else if(leftTextView.getText().toString().equals("RESUME")){
                createCountdown(remainingSeconds);
                leftTextView.setText("PAUSE");
                playView.setImageResource(R.drawable.ic_action_pause_over_video_blue);
            } else if(leftTextView.getText().toString().equals("START")){
                startTimers();
                leftTextView.setText("PAUSE");
                playView.setImageResource(R.drawable.ic_action_pause_over_video_blue);
            }
        }

    }
    /**
     * Sets all three image controls to the play icon and shows the transparent one. The label text
     * is left unchanged, so the next click still follows the label.
     */
    public void setPlayButton(){
        playView.setImageResource(R.drawable.ic_action_play_over_video_blue);
        overlay_playView.setImageResource(R.drawable.ic_action_play_over_video_blue);
        transparent_play.setImageResource(R.drawable.ic_action_play_over);
        transparent_play.setVisibility(View.VISIBLE);
    }
    public CountDownTimer getTextViewTimer(){
        return textViewTimer;
    }

    /**
     * putString with null removes the status key, which checkPrefs reads as not started. Progress
     * is zeroed and the current total is rewritten; remainKey is not touched.
     */
    public void reset(){
        prefs.edit().putString(statusKey,null).commit();
        prefs.edit().putInt(progressKey,0).commit();
        prefs.edit().putInt(totalKey,total).commit();
    }
    /**
     * Called from onFinish. Only the two dialog text controls are disabled; the image play and
     * reset controls stay clickable.
     */
    public void setEnabled(){
        leftTextView.setEnabled(false);
        reset.setEnabled(false);
    }

}
