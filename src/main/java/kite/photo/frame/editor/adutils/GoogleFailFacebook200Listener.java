/*
 * Reacts to showing a cached Google unified ad at 200 dp and hides the shimmer first. When the ad
 * was shown, requestUnifiedNativeAd loads a replacement using adId, the Google ad unit id. When it
 * was not, showNativeBannerAd tries the cached Facebook banner with the 200 dp Facebook layout,
 * and GoogleFailFacebook200FallbackListener draws the placeholder if no banner can be shown.
 */
package kite.photo.frame.editor.adutils;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import kite.photo.frame.editor.R;

// Falls back to the cached Facebook banner when no Google ad could be shown.
final class GoogleFailFacebook200Listener implements AdLoadCallback {
    /**
     * GoogleFailFacebook200FallbackListener reaches these package-visible fields through its
     * listener reference.
     */
    final Activity activity;
    final ShimmerFrameLayout shimmerLayout;
    final LinearLayout container;
    final String adId;

    GoogleFailFacebook200Listener(ShimmerFrameLayout shimmerFrameLayout, Activity activity, String adId, LinearLayout container) {
        shimmerLayout = shimmerFrameLayout;
        this.activity = activity;
        this.adId = adId;
        this.container = container;
    }

    @Override
    public void onResult(boolean isAdAvailable) {
        shimmerLayout.setVisibility(View.GONE);
        if (!isAdAvailable) {
            int adViewContainerLayoutResource = R.layout.ad_facebook_layout_200_dp;
            AdLoaderUtils.showNativeBannerAd(activity,container,adViewContainerLayoutResource,new GoogleFailFacebook200FallbackListener(this));
        } else {
            AdLoaderUtils.requestUnifiedNativeAd(activity,adId,new AdLoadCallback() {
                @Override
                public void onResult(boolean isAdAvailable) {

                }
            });
        }
    }
}
