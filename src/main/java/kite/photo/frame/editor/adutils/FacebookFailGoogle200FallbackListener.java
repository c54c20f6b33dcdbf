/*
 * Ends the Facebook-first chain at 200 dp. When the cached Google ad could not be shown either, it
 * draws the 200 dp placeholder into the parent's container, then hides the shimmer whatever the
 * result.
 */
package kite.photo.frame.editor.adutils;

import android.view.View;

class FacebookFailGoogle200FallbackListener implements AdLoadCallback {
    private final FacebookFailGoogle200Listener listener;

    FacebookFailGoogle200FallbackListener(FacebookFailGoogle200Listener facebookFailGoogle200Listener) {
        listener = facebookFailGoogle200Listener;
    }

    @Override
    public void onResult(boolean isAdAvailable) {
        if (!isAdAvailable) {
            AdPlaceholderHelper.showPlaceholder200(listener.activity,listener.container);
        }
        listener.shimmerLayout.setVisibility(View.GONE);
    }
}
