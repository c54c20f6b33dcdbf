/*
 * Closes the Facebook-first chain at 300 dp. A false result from the Google attempt puts the 300
 * dp placeholder into the parent listener's container, and the shimmer is hidden on both outcomes.
 */
package kite.photo.frame.editor.adutils;

import android.view.View;

class FacebookFailGoogle300FallbackListener implements AdLoadCallback {
    private final FacebookFailGoogle300Listener listener;

    FacebookFailGoogle300FallbackListener(FacebookFailGoogle300Listener facebookFailGoogle300Listener) {
        listener = facebookFailGoogle300Listener;
    }

    @Override
    public void onResult(boolean isAdAvailable) {
        if (!isAdAvailable) {
            AdPlaceholderHelper.showPlaceholder300(listener.activity,listener.container);
        }
        listener.shimmerLayout.setVisibility(View.GONE);
    }
}
