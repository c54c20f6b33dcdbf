/*
 * Ends the Google-first chain at 200 dp. A false result from the Facebook banner attempt draws the
 * 200 dp placeholder into the parent listener's container. The shimmer is set to GONE whether or
 * not that happens.
 */
package kite.photo.frame.editor.adutils;

import android.view.View;

class GoogleFailFacebook200FallbackListener implements AdLoadCallback {
    private final GoogleFailFacebook200Listener listener;

    GoogleFailFacebook200FallbackListener(GoogleFailFacebook200Listener googleFailFacebook200Listener) {
        listener = googleFailFacebook200Listener;
    }

    @Override
    public void onResult(boolean isAdAvailable) {
        if (!isAdAvailable) {
            AdPlaceholderHelper.showPlaceholder200(listener.activity,listener.container);
        }
        listener.shimmerLayout.setVisibility(View.GONE);
    }
}
