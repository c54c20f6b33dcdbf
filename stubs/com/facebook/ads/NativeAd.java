// Stand-in for Facebook Audience Network (not served): no real ad SDK behind it.
package com.facebook.ads;

import android.content.Context;

/** Stand-in for the SDK's NativeAd: it never fills (see NativeAdBase). */
public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
    }
}
