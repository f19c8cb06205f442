// Stand-in for the Vungle video ad SDK: init marks a video playable, playAd() only writes a log
// line. No ad service is called.
package com.vungle.publisher;

import android.content.Context;
import android.util.Log;

public class VunglePub {

	private static final VunglePub instance = new VunglePub();
	private boolean playable = false;

	public static VunglePub getInstance() {
		return instance;
	}

	public void init(Context context, String appId) {
		playable = true;
	}

	/**
	 * True from init on; real Vungle needs a downloaded ad first.
	 */
	public boolean isAdPlayable() {
		return playable;
	}

	public void playAd() {
		Log.i("VunglePub", "playAd");
	}
}
