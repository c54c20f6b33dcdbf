// Stand-in for Google Mobile Ads (not served): no real ad SDK behind it.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

/** Stand-in for the SDK's legacy RewardedAd: it never fills. */
public class RewardedAd {

    public RewardedAd(Context context, String adUnitId) {
    }

    /** Reports "no fill" to the callback later, on the main looper. */
    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onRewardedAdFailedToLoad(new LoadAdError()));
    }

    /** Never reached, as nothing loads. */
    public void show(Activity activity, RewardedAdCallback callback) {
    }
}
