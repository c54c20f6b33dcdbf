// Stand-in for Google Mobile Ads (not served), under the obfuscated name the editor calls.
package com.google.android.gms.ads.f0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.e_2;
import com.google.android.gms.ads.n;

/** Obfuscated name of the legacy RewardedAd: it never fills. */
public class b_2 {

    public b_2(Context context, String adUnitId) {
    }

    /** loadAd: reports "no fill" to the callback later, on the main looper. */
    public void a(e_2 request, d_2 callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.a(new n()));
    }

    /** show: never reached, as nothing loads. */
    public void a(Activity activity, c_2 callback) {
    }
}
