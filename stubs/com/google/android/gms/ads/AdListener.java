// Stand-in for Google Mobile Ads (not served): no real ad SDK behind it.
package com.google.android.gms.ads;

/** Stand-in for the SDK's AdListener; its callback does nothing unless overridden. */
public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
