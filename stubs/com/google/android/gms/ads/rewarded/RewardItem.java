// Stand-in for Google Mobile Ads (not served): no real ad SDK behind it.
package com.google.android.gms.ads.rewarded;

/** Stand-in for the SDK's RewardItem; it carries nothing. */
public interface RewardItem {
}
