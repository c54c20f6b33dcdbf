package kite.photo.frame.editor;

import android.app.Application;

import app.helpers.AppPrefs;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppPrefs.init(this);
    }
}
