/*
 * Drives the prank service end to end under Robolectric. Each test walks the choose and settings
 * screens, presses Next, takes the service intent that ready starts and creates Myservice from it.
 * It then checks the overlay views held by the window manager, the vibrator, the sound pool and
 * the started or stopped components. setUp registers a shadow accelerometer so the shake tests can
 * feed events to any listener the service registers. Helpers read the service's private touch and
 * soundPool fields by reflection.
 */
package com.minemex.ghostprank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

// The prank: Myservice as ready starts it, after the choose and settings screens
@RunWith(RobolectricTestRunner.class)
public class MyserviceTest {

	Application app;
	ShadowSensorManager sensors;
	Sensor accelerometer;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AdsStandIn.offline();
		// tempInd is static, so without this reset a timer chosen in one test would carry into the
		// next.
		setting.tempInd = 0;
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		// The shadow sensor manager only knows sensors added here, so the accelerometer has to
		// exist before startPrank creates the service.
		sensors.addSensor(accelerometer);
	}

	// Picks ghost position on the choose screen, lets settings adjust, presses Next and starts what ready starts
	Myservice startPrank(int position, java.util.function.Consumer<setting> settings) {
		choose list = Robolectric.buildActivity(choose.class).setup().get();
		android.widget.ListView ghosts = (android.widget.ListView) list.findViewById(R.id.listView1);
		// The list position is also passed as the id; the ghost drawn later is crack(position+1),
		// e.g. position 2 gives R.drawable.crack3 and 0 gives crack1.
		ghosts.performItemClick(ghosts.getAdapter().getView(position, null, ghosts), position, position);
		setting screen = SettingTest.openSettings();
		settings.accept(screen);
		screen.findViewById(R.id.button1).performClick();
		// ready's only job here is to start the service; its intent is read back on the next line.
		ready started = Robolectric.buildActivity(ready.class).setup().get();
		Intent service = shadowOf(started).getNextStartedService();
		// Only create() runs, not onStartCommand, so every check in these tests depends on what
		// Myservice sets up in onCreate.
		return Robolectric.buildService(Myservice.class, service).create().get();
	}

	List<View> overlay(Myservice service) {
		// Views added through the WindowManager stay in getViews until removed, so membership
		// shows whether an overlay is on screen.
		ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
		return windows.getViews();
	}

	List<Integer> played(Myservice service) {
		SoundPool pool = ReflectionHelpers.getField(service, "soundPool");
		// playedSounds is a private list inside ShadowSoundPool, kept in play order, which lets
		// callers compare the exact sequence of sound ids.
		List<ShadowSoundPool.Playback> playbacks = ReflectionHelpers.getField(Shadow.extract(pool), "playedSounds");
		List<Integer> ids = new ArrayList<Integer>();
		for (ShadowSoundPool.Playback playback : playbacks) {
			ids.add(playback.soundId);
		}
		return ids;
	}

	void shake(float x, float y, float z) {
		// Goes to every registered listener; if the service has unregistered, the event reaches no
		// one.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { x, y, z }).build());
	}

	@Test
	public void touchShowsChosenGhostWithVibrationAndSound() {
		Myservice service = startPrank(2, screen -> { });
		View touch = ReflectionHelpers.getField(service, "touch");
		assertTrue(overlay(service).contains(touch));
		assertFalse(overlay(service).contains(service.imageView));

		touch.performClick();
		assertFalse(overlay(service).contains(touch));
		assertTrue(overlay(service).contains(service.imageView));
		assertEquals(R.drawable.crack3, shadowOf(service.imageView.getDrawable()).getCreatedFromResId());
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		// Pattern {0, 500} means no initial delay, then 500 ms of vibration.
		assertArrayEquals(new long[] { 0, 500 }, shadowOf(vibrator).getPattern());
		// Rules out glass still holding -1, so the sequence check below compares real ids.
		assertTrue(service.glass != -1);
		assertEquals(java.util.Arrays.asList(service.glass, service.scream), played(service));
	}

	@Test
	public void touchWithVibrationAndSoundOffStaysSilent() {
		Myservice service = startPrank(0, screen -> {
			SettingTest.check(screen, R.id.checkBox1, false);
			SettingTest.check(screen, R.id.checkBox2, false);
		});
		View touch = ReflectionHelpers.getField(service, "touch");
		touch.performClick();
		assertTrue(overlay(service).contains(service.imageView));
		assertEquals(R.drawable.crack1, shadowOf(service.imageView.getDrawable()).getCreatedFromResId());
		assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		assertTrue(played(service).isEmpty());
	}

	@Test
	public void timerShowsGhostAfterChosenDelayOnly() {
		Myservice service = startPrank(1, screen -> SettingTest.chooseTimer(screen, 1));
		assertFalse(overlay(service).contains(ReflectionHelpers.getField(service, "touch")));
		// Timer option 1 must not fire by 4.9 s but must fire by 5.1 s (4900 + 200 ms).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertFalse(overlay(service).contains(service.imageView));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(overlay(service).contains(service.imageView));
		assertEquals(R.drawable.crack2, shadowOf(service.imageView.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void shakeEndsShownGhostOnly() {
		Myservice service = startPrank(0, screen -> { });
		// Drops activities started during set-up, so the null check below sees only what a shake
		// starts.
		shadowOf(app).clearNextStartedActivities();
		View touch = ReflectionHelpers.getField(service, "touch");
		// A strong shake while only the touch layer is up changes nothing.
		shake(30, 25, 9.8f);
		assertTrue(overlay(service).contains(touch));
		assertNull(shadowOf(app).getNextStartedActivity());

		touch.performClick();
		// Values near gravity count as no shake: the ghost stays and the listener stays
		// registered.
		shake(1, 2, 10.5f);
		assertTrue(overlay(service).contains(service.imageView));
		assertFalse(sensors.getListeners().isEmpty());

		// A strong shake with the ghost shown removes it, starts MainActivity with
		// FLAG_ACTIVITY_NEW_TASK, stops the service and unregisters the listener.
		shake(30, 25, 9.8f);
		assertFalse(overlay(service).contains(service.imageView));
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals(Myservice.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(sensors.getListeners().isEmpty());
	}

	@Test
	public void stoppingServiceRemovesGhostTimerAndTouchLayer() {
		Myservice timed = startPrank(1, screen -> SettingTest.chooseTimer(screen, 1));
		// Destroying before idling past the 5 s point checks that the pending timer no longer adds
		// the ghost.
		timed.onDestroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertFalse(overlay(timed).contains(timed.imageView));

		// checkBox3 is touch crack; ticking it also clears auto crack, so this prank waits on the
		// touch layer.
		Myservice touched = startPrank(0, screen -> SettingTest.check(screen, R.id.checkBox3, true));
		View touch = ReflectionHelpers.getField(touched, "touch");
		assertTrue(overlay(touched).contains(touch));
		touched.onDestroy();
		assertFalse(overlay(touched).contains(touch));
		assertTrue(sensors.getListeners().isEmpty());
	}
}
