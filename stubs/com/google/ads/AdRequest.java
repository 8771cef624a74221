// Stand-in for an AdMob ad request (the ad service is not rebuilt): it carries nothing.
package com.google.ads;

public class AdRequest {
}
