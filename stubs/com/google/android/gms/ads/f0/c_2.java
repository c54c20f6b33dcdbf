// Stand-in for Google Mobile Ads (not served), under the obfuscated name the editor calls.
package com.google.android.gms.ads.f0;

/** Obfuscated name of RewardedAdCallback. */
public abstract class c_2 {

    /** onRewardedAdClosed. */
    public abstract void a();

    /** onUserEarnedReward. */
    public abstract void a(a_2 reward);

    /** onRewardedAdOpened. */
    public abstract void b();
}
