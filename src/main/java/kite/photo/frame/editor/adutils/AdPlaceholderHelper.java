package kite.photo.frame.editor.adutils;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import app.ui.helpers.UiHelper;
import kite.photo.frame.editor.R;

/** Shows a plain "Ad" placeholder of the slot's height in place of the container's content. */
public class AdPlaceholderHelper {

    public static void showPlaceholder50(Activity activity, LinearLayout container) {
        show(activity, container, R.layout.ad_placeholder, 50);
    }

    public static void showPlaceholder100(Activity activity, LinearLayout container) {
        show(activity, container, R.layout.ad_placeholder, 100);
    }

    public static void showPlaceholder200(Activity activity, LinearLayout container) {
        show(activity, container, R.layout.ad_placeholder, 200);
    }

    public static void showPlaceholder300(Activity activity, LinearLayout container) {
        show(activity, container, R.layout.ad_placeholder, 300);
    }

    /** Replaces the container's content with the layout res, heightDp high, and returns its view. */
    static View show(Activity activity, LinearLayout container, int res, int heightDp) {
        View view = activity.getLayoutInflater().inflate(res, container, false);
        view.getLayoutParams().height = UiHelper.dpToPx(activity, heightDp);
        container.removeAllViews();
        container.addView(view);
        return view;
    }
}
