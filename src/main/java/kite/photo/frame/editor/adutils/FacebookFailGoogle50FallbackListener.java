/*
 * Final step after a 50 dp banner and then the cached Google ad were both unavailable: the 50 dp
 * placeholder is drawn into the parent listener's container. The shimmer is hidden whether or not
 * that happens.
 */
package kite.photo.frame.editor.adutils;

import android.view.View;

class FacebookFailGoogle50FallbackListener implements AdLoadCallback {
    private final FacebookFailGoogle50Listener listener;

    FacebookFailGoogle50FallbackListener(FacebookFailGoogle50Listener facebookFailGoogle50Listener) {
        listener = facebookFailGoogle50Listener;
    }

    @Override
    public void onResult(boolean isAdAvailable) {
        if (!isAdAvailable) {
            AdPlaceholderHelper.showPlaceholder50(listener.activity,listener.container);
        }
        listener.shimmerLayout.setVisibility(View.GONE);
    }
}
