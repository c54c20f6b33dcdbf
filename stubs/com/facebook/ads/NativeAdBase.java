// Stand-in for Facebook Audience Network (not served): no real ad SDK behind it.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the SDK's NativeAdBase, the common part of NativeAd and NativeBannerAd: it never
 * fills, and its texts (the ones AdViewRenderer shows) are null as for an ad that was not loaded.
 */
public abstract class NativeAdBase implements Ad {

    public String getAdHeadline() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    /** Reports "no fill" to the config's listener later, on the main looper. */
    public void loadAd(NativeLoadAdConfig config) {
        new Handler(Looper.getMainLooper()).post(() -> config.listener.onError(this, new AdError()));
    }

    public static class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener adListener) {
            listener = adListener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }

    public static class NativeLoadAdConfig {
        final NativeAdListener listener;

        NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }
}
