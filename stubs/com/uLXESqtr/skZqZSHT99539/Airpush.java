// Stand-in for the Airpush ad SDK (the ad service is not rebuilt): it shows no push, icon or
// dialog ad, and only logs (tag "Airpush") what the app asked for.
package com.uLXESqtr.skZqZSHT99539;

import android.content.Context;
import android.util.Log;

public class Airpush {

	public Airpush(Context context) {
	}

	public void startPushNotification(boolean test) {
		Log.v("Airpush", "startPushNotification");
	}

	public void startIconAd() {
		Log.v("Airpush", "startIconAd");
	}

	public void startDialogAd() {
		Log.v("Airpush", "startDialogAd");
	}
}
