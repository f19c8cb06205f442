// Stand-in for the cross-promotion service: it is not rebuilt, so the constructor does nothing.
package com.lantanor.ads;

import android.app.Activity;

public class ProcessAds {

	public ProcessAds(Activity activity) {
	}
}
