// Stand-in for Google Mobile Ads (not served), under the obfuscated name the editor calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Obfuscated name of the legacy InterstitialAd: it never fills. */
public class m {
    private c_2 adListener;

    public m(Context context) {
    }

    /** setAdUnitId. */
    public void a(String adUnitId) {
    }

    /**
     * loadAd: reports "no fill" later, on the main looper, to the listener set by then (the editor
     * sets it right after this call).
     */
    public void a(e_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> adListener.a(new n()));
    }

    /** setAdListener. */
    public void a(c_2 listener) {
        adListener = listener;
    }

    /** show: never reached, as nothing loads. */
    public void c() {
    }
}
