// Stand-in for Facebook Audience Network (not served): no real ad SDK behind it.
package com.facebook.ads;

/** Stand-in for the SDK's InterstitialAdListener. */
public interface InterstitialAdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
