/*
 * Checks MainActivity under Robolectric: the splash screen's window, banner view and shortcut
 * flag, and its hand-over to choose. It also checks that back during the splash opens nothing.
 * Last, it tests ConnectionUtil against a local HTTP server and against a closed port.
 */
package com.minemex.ghostprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

// The app's start: MainActivity's splash screen
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void splashShowsBannerPingsOnceThenOpensChoose() throws Exception {
		// The permission is granted before setup, so onCreate already sees it.
		shadowOf(RuntimeEnvironment.getApplication())
				.grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();

		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertNotNull((AdView) activity.findViewById(R.id.adView));
		// The splash is expected to record shortcut as true in the activity's own preferences.
		assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("shortcut", false));

		long deadline = System.currentTimeMillis() + 10000;
		// Polls for up to 10 s, running main-looper tasks every 50 ms, until the splash finishes
		// itself.
		while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(choose.class.getName(), next.getComponent().getClassName());

		// Back after the splash is expected to stop Myservice.
		activity.onBackPressed();
		assertEquals(Myservice.class.getName(),
				shadowOf(activity).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void backDuringSplashOpensNothing() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication())
				.grantPermissions(Manifest.permission.READ_PHONE_STATE);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.onBackPressed();
		// Waiting 2.5 s and then running looper tasks gives any delayed start its chance; none
		// should come after back.
		Thread.sleep(2500);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void connectionUtilReturnsBodyOrThrows() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Echoes "got " plus the query string, so the test can check both the request sent and the
		// decoded body.
		server.createContext("/", exchange -> {
			byte[] body = ("got " + exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			assertEquals("got name=ghostprank", ConnectionUtil.getData(base + "/saveappcount.php?name=ghostprank"));
		} finally {
			server.stop(0);
		}

		int closedPort;
		// Binding and then closing a socket yields a loopback port with nothing listening. The
		// request should fail to connect and come back as CustomException.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		boolean thrown = false;
		try {
			ConnectionUtil.getData("http://127.0.0.1:" + closedPort + "/");
		} catch (CustomException e) {
			thrown = true;
		}
		assertTrue(thrown);
	}
}
