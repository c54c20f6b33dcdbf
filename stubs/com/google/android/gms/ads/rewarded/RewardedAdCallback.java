// Stand-in for Google Mobile Ads (not served): no real ad SDK behind it.
package com.google.android.gms.ads.rewarded;

/** Stand-in for the SDK's legacy RewardedAdCallback. */
public abstract class RewardedAdCallback {

    public abstract void onRewardedAdClosed();

    public abstract void onUserEarnedReward(RewardItem reward);

    public abstract void onRewardedAdOpened();
}
