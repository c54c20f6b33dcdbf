// Stand-in for Google Mobile Ads (not served): no real ad SDK behind it.
package com.google.android.gms.ads;

/** Stand-in for the SDK's AdListener; its callbacks do nothing unless overridden. */
public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdLeftApplication() {
    }
}
