/*
 * Last step of the Facebook-first chain at 100 dp. After the cached Google ad was tried, a false
 * result draws the 100 dp placeholder into the parent listener's container, and the shimmer is
 * hidden in every case.
 */
package kite.photo.frame.editor.adutils;

import android.view.View;

class FacebookFailGoogle100FallbackListener implements AdLoadCallback {
    private final FacebookFailGoogle100Listener listener;

    FacebookFailGoogle100FallbackListener(FacebookFailGoogle100Listener facebookFailGoogle100Listener) {
        listener = facebookFailGoogle100Listener;
    }

    @Override
    public void onResult(boolean isAdAvailable) {
        if (!isAdAvailable) {
            AdPlaceholderHelper.showPlaceholder100(listener.activity, listener.container);
        }
        listener.shimmerLayout.setVisibility(View.GONE);
    }
}
