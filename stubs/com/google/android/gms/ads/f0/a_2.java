// Stand-in for Google Mobile Ads (not served), under the obfuscated name the editor calls.
package com.google.android.gms.ads.f0;

/** Obfuscated name of RewardItem. */
public class a_2 {
}
