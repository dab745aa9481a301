/*
 * Stand-in for the AppBrain ad SDK's ad service: each request is only logged under the tag
 * "AppBrain"; no ad is fetched or shown.
 */
package com.appbrain;

import android.content.Context;
import android.util.Log;

public class AdService {

	public enum BorderSize {
		MEDIUM
	}

	public void setPopupBorder(int color, BorderSize size) {
	}

	public void showInterstitial(Context context) {
		Log.i("AppBrain", "interstitial asked, none shown");
	}

	public void showOfferWall(Context context) {
		Log.i("AppBrain", "offer wall asked, none shown");
	}
}
