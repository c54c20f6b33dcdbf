package kite.photo.frame.editor;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import app.helpers.AppPrefs;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppPrefs.init(this);
        // The image loader (ImageLoaderHelper, the layer panels), set up once for the app.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
