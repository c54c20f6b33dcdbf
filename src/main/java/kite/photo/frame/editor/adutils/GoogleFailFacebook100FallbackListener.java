/*
 * Last link of the Google-first chain at 100 dp. When the cached Facebook banner could not be
 * shown either, it draws the 100 dp placeholder into the parent's container, and the shimmer is
 * hidden on every result.
 */
package kite.photo.frame.editor.adutils;

import android.view.View;

class GoogleFailFacebook100FallbackListener implements AdLoadCallback {
    private final GoogleFailFacebook100Listener listener;

    GoogleFailFacebook100FallbackListener(GoogleFailFacebook100Listener googleFailFacebook100Listener) {
        listener = googleFailFacebook100Listener;
    }

    @Override
    public void onResult(boolean isAdAvailable) {
        if (!isAdAvailable) {
            AdPlaceholderHelper.showPlaceholder100(listener.activity, listener.container);
        }
        listener.shimmerLayout.setVisibility(View.GONE);
    }
}
