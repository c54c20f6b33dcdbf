/*
 * Final step once a 50 dp Google ad and the cached Facebook banner were both unavailable. It draws
 * the 50 dp placeholder into the parent listener's container, and the shimmer is hidden on both
 * paths.
 */
package kite.photo.frame.editor.adutils;

import android.view.View;

class GoogleFailFacebook50FallbackListener implements AdLoadCallback {
    private final GoogleFailFacebook50Listener listener;

    GoogleFailFacebook50FallbackListener(GoogleFailFacebook50Listener googleFailFacebook50Listener) {
        listener = googleFailFacebook50Listener;
    }

    @Override
    public void onResult(boolean isAdAvailable) {
        if (!isAdAvailable) {
            AdPlaceholderHelper.showPlaceholder50(listener.activity,listener.container);
        }
        listener.shimmerLayout.setVisibility(View.GONE);
    }
}
