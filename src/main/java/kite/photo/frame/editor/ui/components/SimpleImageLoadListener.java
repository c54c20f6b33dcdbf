package kite.photo.frame.editor.ui.components;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * An image load listener carrying the display options of its load (see ImageLoaderHelper). Its
 * loader callbacks do nothing unless overridden.
 */
public class SimpleImageLoadListener extends SimpleImageLoadingListener {
    final DisplayImageOptions options;

    public SimpleImageLoadListener(DisplayImageOptions options) {
        this.options = options;
    }
}
