/*
 * Closing step of the Google-first chain at 300 dp. If no cached Facebook banner could be shown,
 * the 300 dp placeholder fills the parent listener's container, and the shimmer is hidden in every
 * case.
 */
package kite.photo.frame.editor.adutils;

import android.view.View;

class GoogleFailFacebook300FallbackListener implements AdLoadCallback {
    private final GoogleFailFacebook300Listener listener;

    GoogleFailFacebook300FallbackListener(GoogleFailFacebook300Listener googleFailFacebook300Listener) {
        listener = googleFailFacebook300Listener;
    }

    @Override
    public void onResult(boolean isAdAvailable) {
        if (!isAdAvailable) {
            AdPlaceholderHelper.showPlaceholder300(listener.activity,listener.container);
        }
        listener.shimmerLayout.setVisibility(View.GONE);
    }
}
