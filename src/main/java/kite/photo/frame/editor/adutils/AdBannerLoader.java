package kite.photo.frame.editor.adutils;

import android.app.Activity;
import android.widget.LinearLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import kite.photo.frame.editor.R;

/** Fills an ad slot: a shimmer while loading, then the cached ad or the placeholder. */
public class AdBannerLoader {

    /**
     * Shows the shimmer in the container, then the cached ad for AdConfig.AD_ORDER at sizeDp (50,
     * 100, 200 or 300). id, refresh and position are what the editor passes; the slot takes its
     * ad ids from AdConfig, so they are not read.
     */
    public static void loadBanner(Activity activity, LinearLayout container, String id, int refresh, String position, int sizeDp) {
        ShimmerFrameLayout shimmer = (ShimmerFrameLayout) AdPlaceholderHelper.show(activity, container, R.layout.ad_shimmer, sizeDp);
        AdLoaderUtils.loadAdWithFallback(activity, container, shimmer, AdConfig.GOOGLE_NATIVE_ID,
                AdConfig.FACEBOOK_NATIVE_ID, AdConfig.AD_ORDER, sizeDp);
    }
}
