/*
 * Exercises the screens before the prank. choose saves the tapped ghost in the "PROJECT_NAME"
 * preferences. setting saves its checkboxes, seek bar and timer there and in the static
 * setting.tempInd, shows a rate dialog tracked by the "rating" preferences, and routes Next and
 * back through ready and Myservice. openSettings, check and chooseTimer are static, so
 * MyserviceTest reuses them to prepare a prank. Preferences persist across activity instances
 * within a test, so each test's steps build on one another in order.
 */
package com.minemex.ghostprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

// The choose and settings screens, the rate dialog and the ready screen
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	SharedPreferences prefs;

	@Before
	public void setUp() {
		// Same preferences file the activities write, so the tests can read back what they saved.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PROJECT_NAME", Context.MODE_PRIVATE);
		setting.tempInd = 0;
	}

	static setting openSettings() {
		return Robolectric.buildActivity(setting.class).setup().get();
	}

	static void check(Activity activity, int id, boolean checked) {
		CheckBox box = (CheckBox) activity.findViewById(id);
		// performClick toggles, so clicking only on a mismatch makes repeated calls with the same
		// value harmless.
		if (box.isChecked() != checked) {
			box.performClick();
		}
	}

	// Ticks auto crack and picks the timer option at position
	static void chooseTimer(setting activity, int position) {
		check(activity, R.id.checkBox6, true);
		// Ticking auto crack opens the timer dialog; setting.listView is a static field holding
		// that dialog's list.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ListView timers = setting.listView;
		timers.performItemClick(timers.getAdapter().getView(position, null, timers), position, position);
		// Runs posted work such as closing the dialog before callers assert.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void chooseListsGhostsAndSavesTheTappedOne() {
		AdsStandIn.offline();
		choose activity = Robolectric.buildActivity(choose.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		ListAdapter adapter = list.getAdapter();
		// Five ghosts; labels and icons run from position + 1, so row 4 shows " Ghost 5" with a
		// leading space and crack_icon_5.
		assertEquals(5, adapter.getCount());
		android.view.View row = adapter.getView(4, null, list);
		assertEquals(" Ghost 5", ((TextView) row.findViewById(R.id.text)).getText().toString());
		assertEquals(R.drawable.crack_icon_5,
				shadowOf(((ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());

		list.performItemClick(adapter.getView(2, null, list), 2, 2);
		// The stored value is the position (2), not the ghost number (3).
		assertEquals(2, prefs.getInt("listitem", -1));
		assertEquals(setting.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void settingsAreSavedAndShownAgain() {
		AdsStandIn.offline();
		setting activity = openSettings();
		// On fresh preferences checkBox1 and checkBox3 start ticked.
		assertTrue(((CheckBox) activity.findViewById(R.id.checkBox1)).isChecked());
		assertTrue(((CheckBox) activity.findViewById(R.id.checkBox3)).isChecked());
		check(activity, R.id.checkBox1, false);
		check(activity, R.id.checkBox2, false);
		((SeekBar) activity.findViewById(R.id.seekBar1)).setProgress(8);
		// Timer 3 sets tempInd and the "timer" preference to 3, turns auto on and touch crack off,
		// and closes the dialog.
		chooseTimer(activity, 3);

		assertFalse(prefs.getBoolean("cb2", true));
		assertFalse(prefs.getBoolean("cb1", true));
		assertEquals(8, prefs.getInt("sbvalue", 0));
		assertTrue(prefs.getBoolean("auto", false));
		assertFalse(prefs.getBoolean("touchcrack", true));
		assertEquals(3, setting.tempInd);
		assertEquals(3, prefs.getInt("timer", 0));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// A new instance restores every control from the preferences, with checkBox3 off because
		// auto crack displaced it.
		setting again = openSettings();
		assertFalse(((CheckBox) again.findViewById(R.id.checkBox1)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.checkBox2)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.checkBox3)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.checkBox6)).isChecked());
		assertEquals(8, ((SeekBar) again.findViewById(R.id.seekBar1)).getProgress());
		assertEquals(3, setting.tempInd);
	}

	@Test
	public void touchCrackAndAutoCrackExcludeEachOther() {
		AdsStandIn.offline();
		setting activity = openSettings();
		chooseTimer(activity, 2);
		assertFalse(((CheckBox) activity.findViewById(R.id.checkBox3)).isChecked());

		// Ticking touch crack unticks auto crack, saves both flags and resets tempInd to 0.
		check(activity, R.id.checkBox3, true);
		assertFalse(((CheckBox) activity.findViewById(R.id.checkBox6)).isChecked());
		assertTrue(prefs.getBoolean("touchcrack", false));
		assertFalse(prefs.getBoolean("auto", true));
		assertEquals(0, setting.tempInd);
	}

	@Test
	public void rateDialogAsksUntilRatedAndOnlyOnline() {
		setting activity = openSettings();
		assertTrue(activity.raterequest.isShowing());
		// imageView3 dismisses the dialog without starting anything, so the next open still asks.
		activity.raterequest.findViewById(R.id.imageView3).performClick();
		assertFalse(activity.raterequest.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		setting second = openSettings();
		assertTrue(second.raterequest.isShowing());
		// imageView2 closes the dialog and opens the app's store page with ACTION_VIEW.
		second.raterequest.findViewById(R.id.imageView2).performClick();
		assertFalse(second.raterequest.isShowing());
		Intent store = shadowOf(second).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.minemex.ghostprank", store.getDataString());

		// After rating, later opens build no dialog.
		assertNull(openSettings().raterequest);

		RuntimeEnvironment.getApplication().getSharedPreferences("rating", Context.MODE_PRIVATE).edit().clear().commit();
		AdsStandIn.offline();
		// With the rating state cleared but offline() called, still no dialog is built.
		assertNull(openSettings().raterequest);
	}

	@Test
	public void nextStartsThePrankThroughReadyAndBackReturnsToChoose() {
		AdsStandIn.offline();
		setting activity = openSettings();
		// Next starts ready and finishes setting.
		activity.findViewById(R.id.button1).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ready.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// ready, started with that intent, starts Myservice and finishes itself.
		ready started = Robolectric.buildActivity(ready.class, next).setup().get();
		assertEquals(Myservice.class.getName(), shadowOf(started).getNextStartedService().getComponent().getClassName());
		assertTrue(started.isFinishing());

		setting back = openSettings();
		// Back stops Myservice, returns to choose and finishes setting.
		back.onBackPressed();
		assertEquals(Myservice.class.getName(), shadowOf(back).getNextStoppedService().getComponent().getClassName());
		assertEquals(choose.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
		assertTrue(back.isFinishing());
	}
}
