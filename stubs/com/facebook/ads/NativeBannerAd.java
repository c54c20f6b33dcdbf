// Stand-in for Facebook Audience Network (not served): no real ad SDK behind it.
package com.facebook.ads;

import android.content.Context;

/** Stand-in for the SDK's NativeBannerAd: it never fills (see NativeAdBase). */
public class NativeBannerAd extends NativeAdBase {

    public NativeBannerAd(Context context, String placementId) {
    }
}
