package kite.photo.frame.editor.adutils;

import android.app.Activity;

/**
 * Ad settings. The ad SDKs are stand-ins that never fill, so the ids below are plain names and
 * every ad slot ends in its placeholder.
 */
public class AdConfig {
    /** Network order: "Google", "Facebook", "Google_Fail_Facebook", "Facebook_Fail_Google" or "Any". */
    public static final String AD_ORDER = "Google_Fail_Facebook";
    /** "Google" runs the rewarded ad before a save; any other value runs the interstitial order. */
    public static final String ADS_PROVIDER = "Google";

    public static final String GOOGLE_NATIVE_ID = "google-native";
    public static final String FACEBOOK_NATIVE_ID = "facebook-native";
    public static final String ADMOB_INTERSTITIAL_ID = "google-interstitial";
    public static final String FACEBOOK_INTERSTITIAL_ID = "facebook-interstitial";
    public static final String REWARDED_ID = "google-rewarded";

    /**
     * What the editor hands to AdBannerLoader for its banner slot. The slot shows native ads from
     * GOOGLE_NATIVE_ID and FACEBOOK_NATIVE_ID in AD_ORDER, so these are not read.
     */
    public static final String BANNER_ID = "banner";
    public static final int BANNER_REFRESH = 0;
    public static final String BANNER_POSITION = "bottom";

    /**
     * Requests an ad for each of the three application-wide caches, which the ad slots read.
     *
     * @param flag what the editor passes (false); nothing reads it
     */
    public static void initAds(Activity activity, boolean flag) {
        AdLoadCallback ignored = isAdAvailable -> {
        };
        AdLoaderUtils.requestUnifiedNativeAd(activity, GOOGLE_NATIVE_ID, ignored);
        AdLoaderUtils.requestNativeAd(activity, FACEBOOK_NATIVE_ID, ignored);
        AdLoaderUtils.requestNativeBannerAd(activity, FACEBOOK_NATIVE_ID, ignored);
    }
}
