package kite.photo.frame.editor.ui.components;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * Loads images (e.g. "assets://..." URIs) through Universal Image Loader, set up by
 * MainApplication.
 */
public class ImageLoaderHelper {

    /**
     * Completion, failure and progress arrive on the main thread. The disk cache is on because the
     * loader reports progress only while it copies an image into that cache.
     */
    public static DisplayImageOptions options(Context context, String uri) {
        return new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .handler(new Handler(Looper.getMainLooper()))
                .build();
    }

    /** Loads the image at uri with the listener's options, at most the screen's size. */
    public static void loadImage(Context context, String uri, SimpleImageLoadListener listener, ImageLoadingProgressListener progress) {
        ImageLoader.getInstance().loadImage(uri, null, listener.options, listener, progress);
    }
}
