/*
 * Stand-in for the StartApp SDK set-up, not the ad SDK: it starts nothing.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

	public static void init(Context context, String appId, boolean returnAds) {
	}
}
