/*
 * Background service that places the crack prank above other apps through WindowManager. onCreate
 * takes the crack image index and timer index from setting's static fields and loads the two
 * sounds. It then posts timedTask after the chosen delay and, when the touchcrack preference is
 * set, adds a transparent full-screen layer whose tap triggers the crack. addingview attaches the
 * crack image, vibrates and plays sound as the cb2 and cb1 preferences allow, and sets
 * mInitialized. A shake acts only while mInitialized is true: it removes the image, reopens
 * MainActivity and stops the service.
 */
package com.minemex.ghostprank;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.HashMap;

public class Myservice extends Service implements View.OnClickListener {

	SoundPool sp;
	ImageView imageView;
	WindowManager.LayoutParams params;

	static Dialog d;
	private boolean mInitialized = false;
	boolean bool = false;

	Integer[] cracks = { R.drawable.crack1, R.drawable.crack2,
			R.drawable.crack3, R.drawable.crack4, R.drawable.crack5 };
	HashMap<Integer, Integer> map;

	AudioManager am;
	float actVolume, maxVolume, volume;
	AudioManager audioManager;
	private SoundPool soundPool;
	Vibrator mv;
	private SharedPreferences preferences;

	int glass = -1;
	int scream = -1;
	int glassStream, screamStream;
	private Handler handler = new Handler();

	private WindowManager windowManager;

	private LinearLayout touch;

	private ShakeListener mShaker;

	float downx = 0, downy = 0, upx = 0, upy = 0;

	private boolean isautocrack = false;

	// Auto crack delays in seconds, indexed by the chosen timer option
	int time[] = { 0, 5, 10, 20, 30, 40, 50, 60, 120, 300 };

	long startTime;
	long duration;
	static final int MAX_DURATION = 500;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	int clickCount = 0;
	@Override
	@SuppressLint({ "NewApi", "HandlerLeak" })
	public void onCreate() {
		touch = new LinearLayout(this);
		imageView = new ImageView(this);

		ActionBar.LayoutParams linLayoutParam = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		touch.setLayoutParams(linLayoutParam);
		touch.setBackgroundColor(Color.TRANSPARENT);
		touch.setOnClickListener(this);
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE,
						WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP;
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("PROJECT_NAME", MODE_PRIVATE);
		setting.imagevalue = prefs.getInt("listitem", setting.imagevalue);
		imageView.setImageResource(cracks[setting.imagevalue]);

		Resources.Theme theme = getApplicationContext().getTheme();

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		actVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Playback follows the current media volume as a 0..1 fraction, e.g. 6 of 15 gives 0.4 for
		// both channels in addingview.
		volume = actVolume / maxVolume;
		soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		mv = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		preferences = getApplicationContext().getSharedPreferences("PROJECT_NAME",
				MODE_PRIVATE);
		AssetManager am = getAssets();
		// Both files are opened before either is loaded, so failing to open either one leaves both
		// sound IDs at -1.
		try {
			AssetFileDescriptor glassd = am.openFd("glass.ogg");
			AssetFileDescriptor screamd = am.openFd("sound.mp3");
			glass = soundPool.load(glassd, 1);
			scream = soundPool.load(screamd, 1);
			glassd.close();
			screamd.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Index 0 is the "off" timer option: no delayed crack is posted, so only the touch layer,
		// if enabled, can trigger it.
		if (setting.tempInd == 0) {
			mInitialized = false;
			isautocrack = true;

		} else {
			// The delay comes from the time table, e.g. tempInd 3 gives 20 × 1000 = 20000 ms. The
			// params are then rebuilt as a system overlay, and the touch layer below also uses
			// them if it is added.
			handler.postDelayed(timedTask, time[setting.tempInd] * 1000);
			params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
					PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.TOP;
		}

		// Here the touchcrack default is false, whereas setting writes the key explicitly whenever
		// that screen opens.
		if (preferences.getBoolean("touchcrack", false)) {
			isautocrack = false;
			windowManager.addView(touch, params);
		}
		mShaker = new ShakeListener(this);
		mShaker.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				// Ignores shakes until the crack is showing, because imageView is not attached
				// before then and removing it would throw.
				if (mInitialized) {
					windowManager.removeViewImmediate(imageView);

					Intent i = new Intent(Myservice.this, MainActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					mShaker.pause();
					stopService(new Intent(Myservice.this, Myservice.class));
					handler.removeCallbacks(timedTask);
					mInitialized = false;
				}
			}
		});
	}

	/**
	 * The mInitialized check stops a timer that fires after a tap has already shown the crack from
	 * adding the same view a second time, which WindowManager rejects.
	 */
	private Runnable timedTask = new Runnable() {
		public void run() {
			if (mInitialized == false) {
				addingview();
			}
		}

	};

	@Override
	public void onDestroy() {
		handler.removeCallbacks(timedTask);
		mShaker.pause();
		// Each view is removed only while it is still attached, since onClick or the shake handler
		// may already have removed it.
		if (touch.getParent() != null) {
			windowManager.removeView(touch);
		}
		if (imageView.getParent() != null) {
			windowManager.removeView(imageView);
		}
		soundPool.release();
		super.onDestroy();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onStart(Intent intent, int startid) {
	}

	@SuppressLint({ "HandlerLeak", "NewApi" })
	public void addingview() {
		windowManager.addView(imageView, params);

		if (preferences.getBoolean("cb2", true)) {
			// Pattern {0, 500} with repeat -1 means start at once, vibrate for 500 ms and do not
			// repeat.
			mv.vibrate(new long[] { 0, 500 }, -1);
		} else {
			mv.cancel();
		}
		// Play the crack and scream sounds if sound is enabled
		if (preferences.getBoolean("cb1", true)) {

			glassStream = soundPool.play(glass, volume, volume, 1, 0, 1.0f);
			screamStream = soundPool.play(scream, volume, volume, 1, 0, 1.0f);

		} else {

			// With sound off, any streams still playing from an earlier trigger are stopped. The
			// stream IDs are 0 until a first play.
			soundPool.stop(glassStream);
			soundPool.stop(screamStream);
		}
		mInitialized = true;
	}



	@Override
	public void onClick(View v) {
		// The tap layer is removed first so that only the crack image remains, and the new params
		// make the image a full-screen system overlay.
		windowManager.removeView(touch);
		params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP;
		addingview();
	}

}
