// Stand-in for the AdMob interstitial: loadAd reports onAdLoaded by a post on the main looper, so a
// listener set right after loadAd hears it; show() only writes a log line. No ad service is called.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

	private String adUnitId;
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Always reports success; the real SDK can report a failed load instead.
				if (listener != null)
					listener.onAdLoaded();
			}
		});
	}

	public void show() {
		Log.i("InterstitialAd", "show " + adUnitId);
	}
}
