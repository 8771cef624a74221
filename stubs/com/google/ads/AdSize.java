// Stand-in for the AdMob banner size (the ad service is not rebuilt).
package com.google.ads;

public class AdSize {
	/**
	 * This carries no width or height here, unlike AdMob's BANNER, which is 320x50 dp.
	 */
	public static final AdSize BANNER = new AdSize();
}
