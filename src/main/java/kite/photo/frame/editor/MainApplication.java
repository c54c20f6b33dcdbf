package kite.photo.frame.editor;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import app.helpers.AppPrefs;

public class MainApplication extends Application {

    // Application-wide ad caches: AdLoaderUtils' requests fill them, its show methods read them.
    public static final java.util.ArrayList<Object> nativeAdCache = new java.util.ArrayList<>();
    public static final java.util.ArrayList<Object> nativeBannerCache = new java.util.ArrayList<>();
    public static final java.util.ArrayList<Object> unifiedNativeAdCache = new java.util.ArrayList<>();

    public static java.util.ArrayList<Object> getNativeAds() {
        return nativeAdCache;
    }

    public static java.util.ArrayList<Object> getNativeBannerAds() {
        return nativeBannerCache;
    }

    public static java.util.ArrayList<Object> getUnifiedNativeAds() {
        return unifiedNativeAdCache;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppPrefs.init(this);
        // The image loader (ImageLoaderHelper, the layer panels), set up once for the app.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
