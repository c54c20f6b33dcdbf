/*
 * Tears down views to drop the references they hold. releaseViewTree walks a hierarchy depth
 * first: for each view, clearListeners nulls its listeners and recycleAnyView drops its background
 * or image or destroys a WebView, and each ViewGroup then detaches its children. recycleActivity
 * starts this walk from the Activity's content view, and the walk logs and swallows failures
 * instead of throwing. A share helper and a drawable-alpha helper sit alongside.
 */
package app.ui.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

public class ViewUtils extends DeviceUtils {
    /**
     * Public and mutable; every log line from this class uses it as its tag.
     */
    public static String logTag = "ViewUtils";

    /**
     * Starts from android.R.id.content, so only views under the content frame are released; any
     * exception is logged.
     */
    public static void recycleActivity(Activity activity) {
        if (activity != null) {
            try {
                releaseViewTree(activity.getWindow().findViewById(android.R.id.content));
            }catch (Exception e){
                logError(e.getMessage());
            }
        }
    }

    /**
     * Clearing the drawable's callback drops its reference back to the view before the background
     * is removed. setBackground exists only from API 16, hence the older call below that.
     */
    public static void recycleView(View view) {
        if (view != null) {
            Drawable background = view.getBackground();
            if (background != null) {
                background.setCallback(null);
            }
            if (DeviceUtils.getSdkVersion() < 16) {
                view.setBackgroundDrawable(null);
            } else {
                view.setBackground(null);
            }
        }
    }

    /**
     * Children, last first, are recursed into and then cleared before removeAllViews detaches
     * them, so every descendant is visited, and a WebView that clearing detaches and destroys is
     * not visited again.
     */
    private static void releaseChildViews(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof ViewGroup) {
                releaseChildViews((ViewGroup) childAt);
            }
            clearListeners(childAt);
        }
        try {
            // Detaching failures are logged after the loop above has already processed every
            // child.
            viewGroup.removeAllViews();
        } catch (Throwable th) {
            logError(th.getMessage());
        }
    }

    public static void recycleWebView(WebView webView) {
        if (webView != null) {
            webView.destroyDrawingCache();
            // destroy() must be the last use of the WebView, once it is out of the view tree.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            // A null WebView is ignored; the drawing cache is cleared before the view is detached
            // and destroyed.
            webView.destroy();
        }
    }

    /**
     * Clears the image through both setters, then drops the background through recycleView.
     */
    public static void recycleImageView(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageDrawable(null);
            imageView.setImageBitmap(null);
            recycleView(imageView);
        }
    }

    /**
     * System.gc() runs after a successful walk and for a null view, but not when the walk throws,
     * since that path returns early.
     */
    public static void releaseViewTree(View view) {
        if (view != null) {
            try {
                if (view instanceof ViewGroup) {
                    releaseChildViews((ViewGroup) view);
                }
                clearListeners(view);
            } catch (Throwable ex) {
                logError(ex.getMessage());
                return;
            }

        }
        System.gc();
    }

    private static void logError(String message) {
        LogUtils.logError(logTag, " " + message);
    }

    /**
     * ImageView subclasses take the image path, and any view that is neither an ImageView nor a
     * WebView only loses its background.
     */
    public static void recycleAnyView(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ImageView) {
            recycleImageView((ImageView) view);
        } else if (view instanceof WebView) {
            recycleWebView((WebView) view);
        } else {
            recycleView(view);
        }
    }

    /**
     * Each setter has its own try, so one failure does not stop the rest; the view is then
     * recycled by type.
     */
    private static void clearListeners(View view) {
        try {
            view.setOnClickListener(null);
        } catch (Throwable th) {
            LogUtils.logError(logTag, "" + th.getMessage());
        }
        try {
            view.setOnCreateContextMenuListener(null);
        } catch (Throwable th) {
            logError(th.getMessage());
        }
        try {
            view.setOnFocusChangeListener(null);
        } catch (Throwable th) {
            logError(th.getMessage());
        }
        try {
            view.setOnKeyListener(null);
        } catch (Throwable th) {
            logError(th.getMessage());
        }
        try {
            view.setOnLongClickListener(null);
        } catch (Throwable th) {
            logError(th.getMessage());
        }
        try {
            view.setOnClickListener(null);
        } catch (Throwable th) {
            logError(th.getMessage());
        }
        recycleAnyView(view);
    }

    /**
     * Offers the file to the apps that can share it (see UiHelper.shareFileAndText).
     */
    public static void shareFile(Context context, String path) {
        // The app's display label serves as both subject and text.
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        UiHelper.getInstance().shareFileAndText(context, path, appName, appName);
    }

    /**
     * Drawable.getAlpha() for API levels that lack it: a bitmap's paint alpha, else opaque.
     */
    public static int getDrawableAlpha(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getPaint().getAlpha();
        }
        return 255;
    }
}
