/*
 * Stand-in for the AppBrain ad SDK's banner: an empty view. requestAd is logged under the tag
 * "AppBrain" and tells the listener that no ad came.
 */
package com.appbrain;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AppBrainBanner extends FrameLayout {

	private BannerListener listener;

	public AppBrainBanner(Context context) {
		super(context);
	}

	public void setBannerListener(BannerListener listener) {
		this.listener = listener;
	}

	public void setTitleIndex(int index) {
	}

	public void setButtonTextIndex(int index) {
	}

	public void setDesign(int design) {
	}

	public void setColors(int colors) {
	}

	public void requestAd() {
		Log.i("AppBrain", "banner asked, none shown");
		if (listener != null) {
			listener.onAdRequestDone(false);
		}
	}
}
