/*
 * Splash screen shown at launch: it goes full screen, starts the ad libraries and loads a banner,
 * reports the device once on first run, then after a two-second timer replaces itself with the
 * choose screen. Pressing back during the wait cancels that timer and stops Myservice, which also
 * removes any crack overlay still showing.
 */
package com.minemex.ghostprank;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {
	
	AudioManager am;

	SoundPool sp;
	ImageView imageView;
	WindowManager.LayoutParams params;

	static Dialog d;
	boolean bool = false;

	Integer[] cracks = { R.drawable.crack1, R.drawable.crack2,
			R.drawable.crack3, R.drawable.crack4, R.drawable.crack5 };
	HashMap<Integer, Integer> map;
	long Delay = 2000; // 2 Seconds
	private ImageView start;
	private ImageView phone;
	
	private StartAppAd startAppAd ;
	private Timer RunSplash;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before any content is added, because
		// requestWindowFeature after setContentView throws, so these calls come before everything
		// else.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		StartAppAd.showSplash(this, savedInstanceState);
		
		setContentView(R.layout.activity_main);
		
		startAppAd = new StartAppAd(this);

		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
			
		// The first-run flag is committed before the report thread starts, so the device ID is
		// sent once per install even when the request fails. The request runs off the main thread
		// because it is a network call, and a failure is only printed.
		if (!getPreferences(MODE_PRIVATE).getBoolean("shortcut", false)) {

			SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
			editor.putBoolean("shortcut", true);
			editor.commit();

			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
				TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				String imei = tm.getDeviceId();
				try {
					ConnectionUtil.getData("https://stats.example/saveappcount.php?name=ghostprank&imei="+imei);
				} catch (CustomException e) {
					e.printStackTrace();
				}

			}
			});
			thread.start();

		}
		
		
		RunSplash = new Timer();

		// Task to do when the timer ends
		TimerTask ShowSplash = new TimerTask() {
			@Override
			public void run() {
				// Close this splash screen
				finish();

				// Start the choose screen
				Intent myIntent = new Intent(MainActivity.this,
						choose.class);
				startActivity(myIntent);
			}
		};

		// Start the timer
		RunSplash.schedule(ShowSplash, Delay);

	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    startAppAd.onResume();
	}

	@Override
	public void onPause() {
	    super.onPause();
	    startAppAd.onPause();
	}


	@Override
	public void onBackPressed() {
		// Cancelling stops the pending task from opening the choose screen after the user has
		// already left.
		RunSplash.cancel();
		stopService(new Intent(this, Myservice.class));
		super.onBackPressed();
	}

	
}
