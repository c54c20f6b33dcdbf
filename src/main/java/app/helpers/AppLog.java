/*
 * Static wrappers that pass a tag and message straight to android.util.Log at debug, verbose and
 * info levels.
 */
package app.helpers;

import android.util.Log;

public class AppLog {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
