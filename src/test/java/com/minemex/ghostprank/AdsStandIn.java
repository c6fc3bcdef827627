/*
 * Shares state across the Robolectric tests. serve starts one AdsServer on a temp file, keeps it
 * in a static field and sets the ghostprank.ads.server property to its base URL. Each later call
 * only rewrites that file with a new ads list. install, offline and waitFor shape the app's
 * surroundings: installed packages, no active network, and polling until background work is done.
 */
package com.minemex.ghostprank;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import adsserver.AdsServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

// Test helpers: one ads-server stand-in for the run, AdsApi pointed at it; installed apps, no network, waiting for background work
final class AdsStandIn {

	static final Path SHIPPED = Paths.get("stubs/adsserver/ads.json");
	private static AdsServer server;
	private static Path adsFile;

	// Starts the server once and serves json (the shipped list when null) from now on
	static synchronized AdsServer serve(String json) throws Exception {
		if (server == null) {
			adsFile = Files.createTempFile("ads", ".json");
			server = new AdsServer(adsFile, SHIPPED.getParent(), 0);
			// AdsApi reads this property once, when the class loads, so serve must run before any
			// code touches AdsApi or its addresses keep the default.
			System.setProperty("ghostprank.ads.server", server.baseUrl());
		}
		Files.write(adsFile, (json != null ? json : shipped()).getBytes(StandardCharsets.UTF_8));
		return server;
	}

	static String shipped() throws Exception {
		return new String(Files.readAllBytes(SHIPPED), StandardCharsets.UTF_8);
	}

	static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	static void offline() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		// Polls every 20 ms for up to 10 s, running main-looper tasks each time. A timeout does
		// not throw, so the caller's asserts report it. The last idle runs work posted after the
		// condition turned true.
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
	}
}
