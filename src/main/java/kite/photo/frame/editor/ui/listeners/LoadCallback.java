/*
 * Callbacks of a single load: its start with the uri, percent progress, and then the bitmap or a
 * failure.
 */
package kite.photo.frame.editor.ui.listeners;

import android.graphics.Bitmap;

public interface LoadCallback {
    void onLoadStarted(String uri);

    void onProgress(int percent);

    void onLoaded(Bitmap bitmap);

    void onLoadFailed();
}
