/*
 * Copies headline, body and call-to-action text into three TextViews of an inflated ad layout. The
 * Facebook NativeAd and NativeBannerAd paths share populateFacebookAd, and the Google
 * UnifiedNativeAd path reads its own getters; all of them end in setTexts. The layout must contain
 * ad_headline, ad_body and ad_call_to_action as TextViews.
 */
package kite.photo.frame.editor.adutils;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import kite.photo.frame.editor.R;

/** Fills the inflated ad layouts from an ad, and keeps the counter behind the "Any" order. */
public class AdViewRenderer {
    /**
     * Static, so every caller shares it for the life of the process; it starts at 0.
     */
    private static int counter;

    /**
     * activity is not read; the Facebook ad's getters fill the layout.
     */
    public static void populateNativeAd(Activity activity, NativeAd nativeAd, LinearLayout adLayout) {
        populateFacebookAd(nativeAd, adLayout);
    }

    public static void populateNativeBannerAd(Activity activity, NativeBannerAd nativeBannerAd, LinearLayout adLayout) {
        populateFacebookAd(nativeBannerAd, adLayout);
    }

    public static void populateUnifiedNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // The Google ad exposes getHeadline, getBody and getCallToAction rather than the getAd…
        // getters of NativeAdBase.
        setTexts(adView, nativeAd.getHeadline(), nativeAd.getBody(), nativeAd.getCallToAction());
    }

    /** Each call returns the next value, so even and odd results alternate. */
    public static int randomCounter() {
        // Post-increment returns the old value: 0, then 1, then 2. After Integer.MAX_VALUE it
        // wraps round to negative numbers.
        return counter++;
    }

    /**
     * NativeAd and NativeBannerAd both extend NativeAdBase, so this one method serves both.
     */
    private static void populateFacebookAd(NativeAdBase ad, View adLayout) {
        setTexts(adLayout, ad.getAdHeadline(), ad.getAdBodyText(), ad.getAdCallToAction());
    }

    /**
     * A null string shows as empty text. An id missing from the layout makes findViewById return
     * null, and the setText call then throws.
     */
    private static void setTexts(View adLayout, String headline, String body, String callToAction) {
        ((TextView) adLayout.findViewById(R.id.ad_headline)).setText(headline);
        ((TextView) adLayout.findViewById(R.id.ad_body)).setText(body);
        ((TextView) adLayout.findViewById(R.id.ad_call_to_action)).setText(callToAction);
    }
}
