/*
 * Settings screen for the prank. It restores the vibration, sound, touch and auto-crack checkboxes
 * and a seek bar from the PROJECT_NAME preferences, and writes each change straight back for
 * Myservice to read when it starts. The auto-crack timer choice is also kept in the static
 * tempInd, which Myservice reads directly. The touch and auto-crack boxes are kept opposite
 * through chained setChecked calls. When the device is online and the rating flag is set, a rating
 * dialog opens first. Next opens ready; back stops Myservice and returns to choose.
 */
package com.minemex.ghostprank;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.minemex.ghostprank.ads.ConnectionDetector;
import com.minemex.ghostprank.ads.SavePreference;
import com.startapp.android.publish.StartAppAd;

import java.util.List;

public class setting extends Activity implements OnCheckedChangeListener {

	final String ghost_names[] = { "Ghost 1", "Ghost 2", "Ghost 3", "Ghost 4",
			"Crack 5" };
	final int images[] = new int[] { R.drawable.crack_icon_1,
			R.drawable.crack_icon_2, R.drawable.crack_icon_3,
			R.drawable.crack_icon_4, R.drawable.crack_icon_5 };
	TextView tv1, tv2;
	CheckBox autocrack;
	SeekBar sb;
	static int value = 5;
	Button next;
	CheckBox volume;
	CheckBox vibration;
	CheckBox touchcheck;
	static ListView listView;
	static int imagevalue;
	ConnectionDetector detect_connection;
	Dialog dialog;
	List<String> data;
	SavePreference mPreference;
	Dialog raterequest;
	
	private StartAppAd startAppAd ;
	
	/**
	 * The labels line up index for index with Myservice's delay table, e.g. position 7, "After 1
	 * min", maps to 60 seconds.
	 */
	String secs[] = { "off", "After 5 sec", "After 10 sec", "After 20 sec",
			"After 30 sec", "After 40 sec", "After 50 sec", "After 1 min",
			"After 2 min", "After 5 min" };

	/**
	 * Being static, this value is shared with Myservice only while the process lives, whereas the
	 * "timer" key is what restores the list's checked row.
	 */
	static int tempInd = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		
		startAppAd = new StartAppAd(this);

		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		autocrack = (CheckBox) findViewById(R.id.checkBox6);
		volume = (CheckBox) findViewById(R.id.checkBox2);
		vibration = (CheckBox) findViewById(R.id.checkBox1);
		touchcheck = (CheckBox) findViewById(R.id.checkBox3);
		tv2 = (TextView) findViewById(R.id.textView4);
		next = (Button) findViewById(R.id.button1);
		sb = (SeekBar) findViewById(R.id.seekBar1);
		// These listeners are attached before the stored states are applied below, so restoring a
		// box fires onCheckedChanged whenever its state changes. Restoring touch to checked also
		// unchecks auto-crack and resets tempInd to 0. The auto-crack listener is attached later,
		// so restoring that box opens no dialog.
		volume.setOnCheckedChangeListener(this);
		vibration.setOnCheckedChangeListener(this);
		touchcheck.setOnCheckedChangeListener(this);

		mPreference = new SavePreference(this);
		detect_connection = new ConnectionDetector(this);

		if (detect_connection.isConnectingToInternet()) {
			// The dialog appears only when the device is online and the saved flag still asks for
			// it. Rate clears the flag, while Cancel leaves it set, so after a cancel the dialog
			// appears again the next time this screen opens.
			if (mPreference.getRatingRequest())
				{
				raterequest = new Dialog(this);
				raterequest.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				raterequest.getWindow().requestFeature(
						Window.FEATURE_NO_TITLE);
				raterequest.setContentView(R.layout.alert);

				ImageView rate = (ImageView) raterequest
						.findViewById(R.id.imageView2);
				ImageView cancel = (ImageView) raterequest
						.findViewById(R.id.imageView3);

				rate.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent browserIntent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id=com.minemex.ghostprank"));
						startActivity(browserIntent);
						mPreference.SaveRatingRequest(false);

						raterequest.dismiss();

					}
				});

				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						raterequest.dismiss();
					}
				});

				// Not cancellable, so back cannot close the dialog; only the Rate or Cancel image
				// dismisses it.
				raterequest.setCancelable(false);
				raterequest.show();
				
			}
		}

		final SharedPreferences preferences = getApplicationContext()
				.getSharedPreferences("PROJECT_NAME", MODE_PRIVATE);

		if (preferences.getBoolean("cb2", true)) {
			vibration.setChecked(true);
		} else {
			vibration.setChecked(false);
		}

		if (preferences.getBoolean("cb1", true)) {
			volume.setChecked(true);
		} else {
			volume.setChecked(false);
		}

		// The stored value is written back in both branches, so the key exists once this screen
		// has opened. Its default here is true while Myservice defaults it to false, so a first
		// visit turns touch mode on for the service.
		if (preferences.getBoolean("touchcrack", true)) {
			Editor editor = preferences.edit();
			editor.putBoolean("touchcrack", true);
			editor.commit();
			touchcheck.setChecked(true);
		} else {
			Editor editor = preferences.edit();
			editor.putBoolean("touchcrack", false);
			editor.commit();
			touchcheck.setChecked(false);
		}

		if (preferences.getBoolean("auto", false)) {
			autocrack.setChecked(true);
		} else {
			autocrack.setChecked(false);
		}

		// The seek bar is restored before its listener is attached, so restoring it does not
		// rewrite sbvalue.
		int sbvalue = preferences.getInt("sbvalue", 5);
		sb.setProgress(sbvalue);

		sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				value = progress;
				Editor editor = preferences.edit();
				editor.putInt("sbvalue", value);
				editor.commit();
			}
		});

		next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(setting.this, ready.class);
				startActivity(i);
				finish();
			}
		});

		autocrack.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				final SharedPreferences preferences = getApplicationContext()
						.getSharedPreferences("PROJECT_NAME", MODE_PRIVATE);
				Editor editor = preferences.edit();
				// Checking stores touchcrack true, but touchcheck.setChecked(false) then runs
				// onCheckedChanged, which commits touchcrack false, so false is what stays stored.
				// Unchecking stores auto false and checks touch, whose handler also resets tempInd
				// to 0 and so turns the timer off.
				if (isChecked) {
					editor.putBoolean("auto", true);
					editor.putBoolean("touchcrack", true);
					editor.commit();
					touchcheck.setChecked(false);
					dialog = new Dialog(setting.this);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							setting.this);
					builder.setTitle("Auto Crack");
					listView = new ListView(setting.this);

					listView.setChoiceMode(listView.CHOICE_MODE_SINGLE);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							setting.this,
							android.R.layout.simple_list_item_single_choice,
							secs);
					listView.setChoiceMode(listView.CHOICE_MODE_SINGLE);

					listView.setAdapter(adapter);

					listView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// Each tap stores the position in tempInd for Myservice and under the
							// "timer" key, then closes the dialog assigned by the create call
							// below.
							tempInd = position;
							Editor editor = preferences.edit();
							editor.putInt("timer", position);
							editor.commit();

							dialog.dismiss();

						}
					});
					// Marks the saved row, falling back to the current tempInd when no "timer" key
					// exists yet.
					listView.setItemChecked(preferences.getInt("timer", tempInd), true);
					builder.setView(listView);

					dialog = builder.create();
					dialog.show();
					// Scrolls to the saved row unless it is 1, the same value used as the default
					// when nothing is stored.
					int value = preferences.getInt("timer", 1);

					if (value != 1)
						listView.setSelection(preferences.getInt("timer", 1));

				}

				else {
					editor.putBoolean("auto", false);
					editor.putBoolean("touchcrack", true);
					editor.commit();
					touchcheck.setChecked(true);
				}

			}
		});
	}



	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		final SharedPreferences preferences = getApplicationContext()
				.getSharedPreferences("PROJECT_NAME", MODE_PRIVATE);
		Editor editor = preferences.edit();
		// checkBox1 is vibration and writes cb2, and checkBox2 is sound and writes cb1. Myservice
		// reads cb2 to decide on vibrating and cb1 to decide on sound.
		switch (buttonView.getId()) {
		case R.id.checkBox1:
			if (isChecked) {
				editor.putBoolean("cb2", true);
				editor.commit();
			} else {
				editor.putBoolean("cb2", false);
				editor.commit();
			}
			break;
		case R.id.checkBox2:
			if (isChecked) {
				editor.putBoolean("cb1", true);
				editor.commit();
			} else {
				editor.putBoolean("cb1", false);
				editor.commit();
			}
			break;
		case R.id.checkBox3:
			// Touch and auto-crack are kept opposite. Checking touch clears auto-crack and the
			// timer index, and unchecking touch checks auto-crack, whose own listener then opens
			// the timer dialog.
			if (isChecked) {

				editor.putBoolean("touchcrack", true);
				editor.commit();
				autocrack.setChecked(false);
				tempInd = 0;
			} else {
				editor.putBoolean("touchcrack", false);
				editor.commit();
				autocrack.setChecked(true);
			}
			break;
		case R.id.checkBox6:
			if (isChecked) {
				editor.putBoolean("auto", true);
				editor.commit();
				touchcheck.setChecked(true);
			} else {
				editor.putBoolean("auto", false);
				editor.commit();
				touchcheck.setChecked(false);
			}
			break;
		default:
			break;
		}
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
		// Stopping Myservice here ends any running overlay before the choose screen opens.
		stopService(new Intent(this, Myservice.class));
		Intent i = new Intent(this, choose.class);
		startActivity(i);
		finish();
		super.onBackPressed();

	}
}
