/*
 * Static wrappers that pass a tag and message to android.util.Log at error and warning levels.
 */
package app.ui.helpers;

import android.util.Log;

public class LogUtils {

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        Log.w(tag, msg);
    }
}
