/*
 * Handles the result of showing a cached Facebook native banner at 300 dp. The shimmer is hidden
 * before anything else. On success it requests another banner through requestNativeBannerAd with
 * adId and returns early. On failure it shows the cached Google unified ad in the 300 dp Google
 * layout, with FacebookFailGoogle300FallbackListener drawing the placeholder if that fails as
 * well.
 */
package kite.photo.frame.editor.adutils;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import kite.photo.frame.editor.R;

// Falls back to the cached Google ad when no Facebook banner could be shown.
final class FacebookFailGoogle300Listener implements AdLoadCallback {
    /**
     * Left package-visible for FacebookFailGoogle300FallbackListener, which reads them.
     */
    final Activity activity;
    final ShimmerFrameLayout shimmerLayout;
    final LinearLayout container;
    final String adId;

    FacebookFailGoogle300Listener(ShimmerFrameLayout shimmerFrameLayout, Activity activity, String adId, LinearLayout container) {
        shimmerLayout = shimmerFrameLayout;
        this.activity = activity;
        this.adId = adId;
        this.container = container;
    }

    @Override
    public void onResult(boolean isAdAvailable) {
        shimmerLayout.setVisibility(View.GONE);
        if (isAdAvailable) {
            AdLoaderUtils.requestNativeBannerAd(activity,adId,new AdLoadCallback() {
                @Override
                public void onResult(boolean isAdAvailable) {

                }
            });
            return;
        }
        int adViewContainerLayoutResource = R.layout.ad_google_layout_300_dp;
        AdLoaderUtils.showUnifiedNativeAd(activity,container,adViewContainerLayoutResource,new FacebookFailGoogle300FallbackListener(this));
    }
}
