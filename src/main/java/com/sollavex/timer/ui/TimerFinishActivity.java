/*
 * Full-screen alert shown when a timer or a combine ends. onCreate takes a Timeable from the
 * "timeable" extra or, failing that, looks up a Combine by "combine_id". It passes both to
 * TimerFinishView and starts sound and vibration from that entry's flags. The alert stops when the
 * window loses focus or the activity is destroyed, and every finish asks
 * StaticInterstitialAdManager to show an interstitial. onResume logs an analytics event naming the
 * orientation and the duration.
 */
package com.sollavex.timer.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Window;
import android.view.WindowManager;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.R;
import com.sollavex.timer.ads.interstitial.StaticInterstitialAdManager;
import com.sollavex.timer.analytics.Analytics;
import com.sollavex.timer.analytics.Param;
import com.sollavex.timer.entity.Combine;
import com.sollavex.timer.entity.Timeable;
import com.sollavex.timer.util.AlertUtil;
import com.sollavex.timer.util.DensityUtil;
import com.sollavex.timer.view.TimerFinishView;

public class TimerFinishActivity extends BaseActivity {
    private Timeable timeable;
    private Combine combine;
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before the setContentView call below, or the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        timeable = getIntent().getParcelableExtra("timeable");

        // The combine is looked up only when no timeable came in; both stay null if neither extra
        // yields an entry, and then no alert plays.
        if(timeable == null){
        	String combinID = getIntent().getStringExtra("combine_id");
        	if(combinID != null){
        		combine = LeApplication.getInstance().getDataManager().getCombine(combinID);
        	}
        }

        setContentView(R.layout.layout_timer_finish);

		// The view receives both fields, and at least one of them is null.
		TimerFinishView timerFinishView = (TimerFinishView) findViewById(R.id.timer_finish_all);
		timerFinishView.setTimeable(timeable);
		timerFinishView.setCombine(combine);
		timerFinishView.setOnTimerFinishViewCloseListener(new TimerFinishView.CloseListener() {
			@Override
			public void onClose() {
				finish();
			}
		});

        startAlert();
    }

	@Override
	public void finish() {
		// Runs for every finish, including the view's close listener and the default back
		// handling, so the interstitial is requested before the activity closes.
		StaticInterstitialAdManager.show("YOUR_INTERSTITIAL_AD_ID");
		super.finish();

	}

	@Override
    protected void onResume(){
		super.onResume();

		if(timeable != null){
		    // Durations go through integer division by 1000L, so a duration of 90500 is logged as
		    // 90.
		    if(DensityUtil.isLandscape(getApplicationContext())){
                Analytics.getInstance().logEvent("alertpage_show_horizontal",
                        new Param("alerthor_time", timeable.duration / 1000L));
            }else{
		        Analytics.getInstance().logEvent("alertpage_show_vertical",
                        new Param("alertver_time", timeable.duration / 1000L));
            }
		}else if(combine != null){
            if(DensityUtil.isLandscape(getApplicationContext())){
                Analytics.getInstance().logEvent("alertpage_show_horizontal",
                        new Param("alerthor_time", combine.getTotalDuration() / 1000L));
            }else{
                Analytics.getInstance().logEvent("alertpage_show_vertical",
                        new Param("alertver_time", combine.getTotalDuration() / 1000L));
            }
        }
	}

    private void startAlert() {
	    boolean sound = false, vibrate = false;

	    // The timeable's flags win over the combine's; with neither entry both flags stay false.
	    if(timeable != null){
	        sound = timeable.sound;
	        vibrate = timeable.vibrate;
        }else if(combine != null){
            sound = combine.sound;
            vibrate = combine.vibrate;
        }

        if(sound){
            mediaPlayer = AlertUtil.playAlarmRingtone(true);
        }

        if(vibrate){
            vibrator = AlertUtil.vibrateLooping();
        }
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Losing focus, for example to a dialog or the notification shade, silences the alert;
		// regaining focus does not restart it.
		if (!hasFocus){
			stopAlert();
		}
	}

	@Override
    protected void onDestroy(){
        super.onDestroy();
        stopAlert();
    }

    /**
     * Nulling each field after release lets onDestroy call this again after a focus loss without
     * releasing the player or cancelling the vibrator twice.
     */
    private void stopAlert(){
	    if(mediaPlayer != null){
	        mediaPlayer.release();
	        mediaPlayer = null;
        }

        if(vibrator != null){
	        vibrator.cancel();
	        vibrator = null;
        }
    }
}
