/*
 * Drives the choose activity under Robolectric against the AdsServer from AdsStandIn and checks
 * the house-ads flow end to end. It covers what gets stored on first and later launches and which
 * dialog shows the startup ad. It also covers taps that open the store or queue a download and
 * post a click, the exit grid, and the limit on saved ads. Other tests cover the screen closing
 * early and having no network. Each test starts from the shipped list served in setUp.
 */
package com.minemex.ghostprank;

import static com.minemex.ghostprank.AdsStandIn.install;
import static com.minemex.ghostprank.AdsStandIn.serve;
import static com.minemex.ghostprank.AdsStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import adsserver.AdsServer;

import com.minemex.ghostprank.ads.AdsTable;
import com.minemex.ghostprank.ads.SaveConfigId;
import com.minemex.ghostprank.ads.SavedAds;
import com.minemex.ghostprank.ads.SavedAdsBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

// House ads on the choose screen, against the ads-server stand-in
@RunWith(RobolectricTestRunner.class)
public class ChooseAdsTest {

	/**
	 * This is the store link prefix; the tests expect the ad's package appended, then the app's
	 * own package as referrer.
	 */
	static final String STORE = "https://play.google.com/store/apps/details?id=";
	Context context;
	AdsServer server;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Serving null rewrites the file with the shipped list, undoing any list an earlier test
		// served.
		server = serve(null);
	}

	choose launch() throws InterruptedException {
		// Clearing recorded dialogs first makes getLatestDialog refer only to this launch's
		// dialogs; launch returns once one of them is showing.
		ShadowDialog.reset();
		choose activity = Robolectric.buildActivity(choose.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return activity;
	}

	static Bitmap shown(ImageView view) {
		// Works only when the view holds a BitmapDrawable, such as one set with setImageBitmap;
		// any other drawable fails the cast.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void firstLaunchStoresListAndIconsAndShowsStartupAd() throws Exception {
		choose activity = launch();

		// With the shipped list, the test expects config id 1, five listed ads and four of them
		// saved with icons. The first saved ad has a 240 × 120 icon.
		assertEquals("1", new SaveConfigId().RetreiveConfig(context));
		assertEquals(5, new AdsTable().GetAllAds(context).size());
		ArrayList<SavedAdsBean> saved = new SavedAds().GetAllAds(context);
		assertEquals(4, saved.size());
		assertEquals("com.example.ghostradar", saved.get(0).getPackagename());
		assertEquals(240, saved.get(0).getAppIcon().getWidth());
		assertEquals(120, saved.get(0).getAppIcon().getHeight());
		assertEquals(64, saved.get(3).getAppIcon().getWidth());

		// non-square icon: the full-screen dialog with the icon
		assertTrue(activity.d1.isShowing());
		assertEquals(240, shown((ImageView) activity.d1.findViewById(R.id.imageView1)).getWidth());
	}

	@Test
	public void firstLaunchSkipsInstalledAppAndShowsSquareIconAsAlert() throws Exception {
		// With the first saved ad's app already installed, that ad is skipped and the next one
		// becomes first. Its square icon makes the startup ad an alert titled Spooky Sounds
		// instead of the d1 dialog.
		install("com.example.ghostradar");
		choose activity = launch();

		assertTrue(activity.alert.isShowing());
		assertEquals("Spooky Sounds", shadowOf(activity.alert).getTitle());
		assertFalse(activity.d1.isShowing());
		assertEquals("com.example.spookysounds", new SavedAds().GetAllAds(context).get(0).getPackagename());
	}

	@Test
	public void laterLaunchShowsSavedAdsAndReplacesInstalledOne() throws Exception {
		launch();
		choose again = launch();
		// same config id: the startup ad comes from the database
		assertTrue(again.d.isShowing());
		assertEquals(120, shown((ImageView) again.d.findViewById(R.id.imageView1)).getHeight());
		assertEquals(4, new SavedAds().GetAllAds(context).size());

		// After installing the first ad's app before the third launch, the test expects an alert
		// again. It also expects four saved rows, the last being the Spooky Sounds ad with a
		// 96-pixel-wide icon.
		install("com.example.ghostradar");
		choose third = launch();
		assertTrue(third.alert.isShowing());
		assertEquals("Spooky Sounds", shadowOf(third.alert).getTitle());
		ArrayList<SavedAdsBean> saved = new SavedAds().GetAllAds(context);
		assertEquals(4, saved.size());
		assertEquals("com.example.spookysounds", saved.get(3).getPackagename());
		assertEquals(96, saved.get(3).getAppIcon().getWidth());
	}

	@Test
	public void newConfigIdReplacesStoredList() throws Exception {
		launch();
		// Serving a list with config id 2 and one package swapped should replace the stored list.
		// The test expects the new id, still five listed and four saved ads, and the swapped
		// package in the last saved slot.
		String json = AdsStandIn.shipped().replace("\"config_id\": \"1\"", "\"config_id\": \"2\"")
				.replace("com.example.hairclipper", "com.example.bubblewrap");
		serve(json);
		launch();

		assertEquals("2", new SaveConfigId().RetreiveConfig(context));
		assertEquals(5, new AdsTable().GetAllAds(context).size());
		ArrayList<SavedAdsBean> saved = new SavedAds().GetAllAds(context);
		assertEquals(4, saved.size());
		assertEquals("com.example.bubblewrap", saved.get(3).getPackagename());
	}

	@Test
	public void atMostTenAdsAreKept() throws Exception {
		JSONObject list = new JSONObject(AdsStandIn.shipped());
		JSONArray exits = list.getJSONObject("adds").getJSONArray("exit");
		// Appends nine copies of the first exit ad, each with its own package and slno 30 to 38,
		// so the list has 5 + 9 = 14 ads. The test expects all 14 in the ads table, only 10 saved
		// and 9 cells in the grid.
		for (int i = 0; i < 9; i++) {
			exits.put(new JSONObject(exits.getJSONObject(0).toString()).put("package", "com.example.more" + i).put("slno", "3" + i));
		}
		serve(list.toString());
		choose activity = launch();

		assertEquals(14, new AdsTable().GetAllAds(context).size());
		assertEquals(10, new SavedAds().GetAllAds(context).size());
		assertEquals(9, ((GridView) activity.exitAd.findViewById(R.id.gridView1)).getAdapter().getCount());
	}

	@Test
	public void tappingStartupAdOpensStoreOrDownloadsAndPostsClick() throws Exception {
		choose activity = launch();
		ImageView ad = (ImageView) activity.d1.findViewById(R.id.imageView1);
		// Only a single ACTION_DOWN at (1, 1) is sent, so the ad must react to the touch-down
		// alone.
		ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(STORE + "com.example.ghostradar&referrer=com.minemex.ghostprank", store.getDataString());
		waitFor(() -> !activity.d1.isShowing());
		assertFalse(activity.d1.isShowing());
		// The click count for slno 11 is checked only after waiting for the dialog to close.
		assertEquals(1, server.clicks("11"));

		install("com.example.ghostradar");
		choose second = launch();
		// With the first ad's app installed, the alert shows the next ad. Its positive button
		// should post slno 12's click and queue the APK download instead of opening the store.
		second.alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !second.alert.isShowing());
		assertEquals(1, server.clicks("12"));
		assertDownload(server.baseUrl() + "apk/spookysounds.apk", "Spooky Sounds");
	}

	/**
	 * Expects exactly one queued request with this source and title. It must be saved under the
	 * file name after url's last slash, for example spookysounds.apk from …/apk/spookysounds.apk.
	 */
	void assertDownload(String url, String title) {
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(manager).getRequestCount());
		DownloadManager.Request request = shadowOf(manager).getRequest(0);
		assertEquals(url, shadowOf(request).getUri().toString());
		assertEquals(title, shadowOf(request).getTitle());
		assertTrue(shadowOf(request).getDestination().toString().endsWith("/" + url.substring(url.lastIndexOf('/') + 1)));
	}

	@Test
	public void backOpensExitGridWhoseCellsActAsAds() throws Exception {
		choose activity = launch();
		// Dismisses the startup dialog, then expects back to open the exit grid with three cells
		// from the shipped list.
		activity.d1.dismiss();
		activity.onBackPressed();
		assertTrue(activity.exitAd.isShowing());
		GridView grid = (GridView) activity.exitAd.findViewById(R.id.gridView1);
		assertEquals(3, grid.getAdapter().getCount());

		// Tapping cell 1 should close the grid and queue the Cracked Screen download. It should
		// also post slno 22's click in the background, hence waitFor.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		waitFor(() -> server.clicks("22") == 1);
		assertEquals(1, server.clicks("22"));
		assertFalse(activity.exitAd.isShowing());
		assertDownload(server.baseUrl() + "apk/crackedscreen.apk", "Cracked Screen");

		activity.onBackPressed();
		// Cell 0 instead opens the store page for its package and posts slno 21's click.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertEquals(STORE + "com.example.fakecall&referrer=com.minemex.ghostprank",
				shadowOf(activity).getNextStartedActivity().getDataString());
		waitFor(() -> server.clicks("21") == 1);
		assertEquals(1, server.clicks("21"));

		activity.onBackPressed();
		// button1 only closes the grid; button2 sends the user to the home screen and finishes the
		// activity.
		activity.exitAd.findViewById(R.id.button1).performClick();
		assertFalse(activity.exitAd.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		activity.exitAd.findViewById(R.id.button2).performClick();
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingBeforeIconsArriveShowsNoAlertOnClosedScreen() throws Exception {
		install("com.example.ghostradar");
		// A paused executor holds every AsyncTask, so the icon downloads stay queued until runAll,
		// after the activity is destroyed.
		PausedExecutorService downloads = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(downloads);
		ActivityController<choose> controller = Robolectric.buildActivity(choose.class).setup();
		choose activity = controller.get();
		waitFor(downloads::hasQueuedTasks);
		ListView ghosts = (ListView) activity.findViewById(R.id.listView1);
		ghosts.performItemClick(ghosts.getAdapter().getView(0, null, ghosts), 0, 0);
		controller.pause().stop().destroy();
		// Running them late still saves all four ads, but the test expects no alert ever created
		// for the closed screen.
		downloads.runAll();
		ShadowLooper.idleMainLooper();

		assertEquals(4, new SavedAds().GetAllAds(context).size());
		assertNull(activity.alert);
	}

	@Test
	public void withoutNetworkNoAdsAndScreenStillWorks() throws Exception {
		// With no active network the screen should make no requests: no dialog and no stored
		// config id, while back still finishes it.
		AdsStandIn.offline();
		ActivityController<choose> controller = Robolectric.buildActivity(choose.class).setup();
		choose activity = controller.get();
		// Nothing signals completion here, so a fixed sleep gives any background work time before
		// looper tasks run.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();

		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(0, new SaveConfigId().Count(context));
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		// the request queues' threads end with the screen
		Thread requests = ReflectionHelpers.getField(activity.queue, "mCacheDispatcher");
		Thread clicks = ReflectionHelpers.getField(activity.clicksQueue, "mCacheDispatcher");
		controller.destroy();
		// Each join waits up to 2 s; a thread still alive after destroy fails the test.
		requests.join(2000);
		clicks.join(2000);
		assertFalse(requests.isAlive() || clicks.isAlive());
	}
}
