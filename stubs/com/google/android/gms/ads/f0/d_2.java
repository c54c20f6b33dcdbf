// Stand-in for Google Mobile Ads (not served), under the obfuscated name the editor calls.
package com.google.android.gms.ads.f0;

import com.google.android.gms.ads.n;

/** Obfuscated name of RewardedAdLoadCallback. */
public abstract class d_2 {

    /** onRewardedAdLoaded. */
    public abstract void a();

    /** onRewardedAdFailedToLoad. */
    public abstract void a(n error);
}
