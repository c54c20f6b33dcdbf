// Stand-in for Google Mobile Ads (not served), under the obfuscated name the editor calls.
package com.google.android.gms.ads;

/**
 * Obfuscated name of the AdListener the legacy interstitial (m) reports to. Every callback does
 * nothing unless overridden.
 */
public abstract class c_2 extends AdListener {

    /** onAdFailedToLoad. */
    public void a(n error) {
    }

    /** onAdClosed. */
    public void h() {
    }

    public void q() {
    }

    /** onAdLoaded. */
    public void r() {
    }

    public void t() {
    }

    public void u() {
    }
}
