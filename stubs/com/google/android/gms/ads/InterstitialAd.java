// Stand-in for Google Mobile Ads (not served): no real ad SDK behind it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the SDK's legacy InterstitialAd: it never fills. */
public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Reports "no fill" later, on the main looper, to the listener set by then (the editor sets it
     * right after this call).
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> adListener.onAdFailedToLoad(new LoadAdError()));
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** Never reached, as nothing loads. */
    public void show() {
    }
}
