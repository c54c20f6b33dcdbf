package kite.photo.frame.editor.ui.components;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * An image load listener carrying the display options of its load (see ImageLoaderHelper). It
 * hands each loader callback on to a method to override; all do nothing here.
 */
public class SimpleImageLoadListener implements ImageLoadingListener {
    final DisplayImageOptions options;

    public SimpleImageLoadListener(DisplayImageOptions options) {
        this.options = options;
    }

    /** Loading started. */
    public void a(String uri, View view) {
    }

    /** Loading cancelled. */
    public void b(String uri, View view) {
    }

    /** Loaded. */
    public void a(String uri, View view, Bitmap bitmap) {
    }

    /** Loading failed. */
    public void a(String uri, View view, FailReason reason) {
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        a(imageUri, view);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        a(imageUri, view, failReason);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        a(imageUri, view, loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        b(imageUri, view);
    }
}
