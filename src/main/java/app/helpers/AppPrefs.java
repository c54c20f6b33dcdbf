/*
 * Static access to one private SharedPreferences file named "app_prefs". Every getter and setter
 * reads the static prefs field, so init must run before any of them.
 */
package app.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences; MainApplication sets them up before any screen starts.
 */
public class AppPrefs {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        // The application context keeps the stored preferences from holding on to the caller,
        // which may be an activity.
        prefs = context.getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public static void putInt(String key, int value) {
        // apply() writes to disk in the background, but a following getInt already sees the new
        // value.
        prefs.edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
