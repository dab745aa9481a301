/*
 * Stand-in for the AppBrain ad SDK, which is an ad service and is not rebuilt here. It holds only
 * what the app calls; no ad is fetched or shown.
 */
package com.appbrain;

import android.content.Context;

public class AppBrain {

	private static AdService ads = new AdService();

	public static void init(Context context) {
	}

	public static AdService getAds() {
		return ads;
	}

	public static void getSettings() {
	}
}
