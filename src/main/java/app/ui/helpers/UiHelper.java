/*
 * Gathers app-wide UI helpers behind one lazily created instance: progress dialogs, permission
 * requests, network checks, sharing, bitmap transforms and touch feedback. Dialog work is wrapped
 * in UiTask objects and sent as messages to a Handler, whose MessageCallback runs each task on the
 * handler's thread, so callers on any thread can show or dismiss dialogs. The loading and download
 * dialogs live in fields that the show methods fill only when null and the dismiss tasks clear, so
 * at most one of each is held. The touch helpers all build on setTouchFeedbackListener, which
 * turns raw MotionEvents into down, move, up and cancel calls.
 */
package app.ui.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import kite.photo.frame.editor.DialogUtils;
import kite.photo.frame.editor.FontAssets;
import kite.photo.frame.editor.R;
import kite.photo.frame.editor.TypefaceSpan;
import kite.photo.frame.editor.s.CancelCallback;
import kite.photo.frame.editor.s.TaskListener;
import kite.photo.frame.editor.s.TaskStartListener;
import kite.photo.frame.editor.s.TouchListener;
import kite.photo.frame.editor.s.TouchStateListener;
import kite.photo.frame.editor.s.UiTask;

/**
 * The constructor is private, so every caller of getInstance shares the same dialog fields and
 * Handler.
 */
public class UiHelper {
    /**
     * Created on the first getInstance call and never replaced.
     */
    private static UiHelper instance;
    /**
     * Set by showDownloadDialog and cleared by dismissDownloadDialog; while it is set, further
     * showDownloadDialog calls create nothing.
     */
    public ProgressDialog downloadDialog;

    /**
     * Shared by both loading-dialog show methods and cleared only by DismissLoadingAction.
     */
    public ProgressDialog loadingDialog;
    /**
     * A Handler built without a Looper binds to the Looper of the thread that constructs it, so
     * postToMainThread targets whichever thread first called getInstance, and that thread must
     * have a Looper.
     */
    final Handler handler = new Handler(new MessageCallback());
    /**
     * Cleared by DismissDialogAction once it has been dismissed.
     */
    private Dialog dialog;

    private UiHelper() {

    }

    /**
     * Converts dp to pixels with the system display density, truncating toward zero: at density
     * 2.75, 10 dp gives 27.5 and returns 27. getSystem is static, so the context's own resources
     * are not consulted.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (context.getResources().getSystem().getDisplayMetrics().density * dp);
    }

    /**
     * Blocks the calling thread until the response is read. Returns null when the URL is malformed
     * or the connection or read fails, and BitmapFactory also yields null for data it cannot
     * decode.
     */
    public static Bitmap decodeBitmapFromUrl(String url) {
        // Replaces the calling thread's StrictMode policy with one that permits everything, so
        // network access here raises no StrictMode violation; that policy stays on the thread
        // after the method returns.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        // try-with-resources closes the stream whether decoding succeeds or not.
        try (InputStream stream = (InputStream) FirebasePerfUrlConnection.getContent(new URL(url))) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Replaces any touch listener already set on the view.
     */
    public static void addPressAnimation(final Context context, View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.press));
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs; the animation restarts on every event of the gesture, not only on
                // press.
                return false;
            }
        });
    }

    /**
     * Same result as dpToPx without a Context: 4 dp at density 1.5 gives 6.
     */
    public static int scaleByDensity(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The context must be an Activity, since the retry path casts it for showLoadingDialog.
     */
    public static void showNoInternetDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.no_internet_dialog);
        dialog.setCancelable(true);
        Button button = dialog.findViewById(R.id.btnretry);
        TextView titleView = dialog.findViewById(R.id.txttitle);
        TextView descriptionView = dialog.findViewById(R.id.txtDescription);
        button.setTypeface(Typeface.createFromAsset(context.getAssets(), FontAssets.primaryFont));
        titleView.setTypeface(Typeface.createFromAsset(context.getAssets(), FontAssets.primaryFont));
        descriptionView.setTypeface(Typeface.createFromAsset(context.getAssets(), FontAssets.secondaryFont));
        addPressAnimation(context, button);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Back online: just close. Offline: close, show the loading dialog for one second,
                // then check again and open a fresh copy of this dialog if still offline, as often
                // as the user retries.
                if (UiHelper.getInstance().isNetworkAvailable(context)) {
                    dialog.dismiss();
                    return;
                }
                dialog.dismiss();
                UiHelper.getInstance().showLoadingDialog((Activity) context);
                // new Handler() binds to the Looper of the thread running onClick, so the delayed
                // check runs on that same thread.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        UiHelper.getInstance().dismissLoadingDialog();
                        if (!UiHelper.getInstance().isNetworkAvailable(context)) {
                            showNoInternetDialog(context);
                        }
                    }
                }, 1000);
            }
        });
        dialog.show();
    }

    /**
     * Not synchronized; the first call should come from the main thread, which also gives the
     * Handler its Looper.
     */
    public static UiHelper getInstance() {
        if (instance == null) {
            instance = new UiHelper();
        }
        return instance;
    }

    /**
     * Returns a value in the inclusive range min to max: with min 3 and max 5, Math.random() * 3
     * lies in [0, 3), truncates to 0, 1 or 2, and adding 3 gives 3 to 5.
     */
    public int randomInt(int min, int max) {
        return (int) (Math.random() * ((max - min) + 1)) + min;
    }

    /**
     * Null in, null out. createBitmap draws the whole bitmap through the rotation matrix with
     * filtering, so at 90 degrees a 200x100 bitmap comes back 100x200.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Height comes before width in the arguments. Each axis gets its own factor, so aspect ratio
     * is not kept: a 200x100 bitmap with target height 50 and width 100 uses factors 0.5 and 0.5
     * and comes back 100x50.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int targetHeight, int targetWidth) {
        if (bitmap == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) targetWidth / width, (float) targetHeight / height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Posted, so the dismissal runs on the handler's thread, and only if the dialog field is set
     * and showing.
     */
    public void dismissDialog() {
        postToMainThread(new DismissDialogAction());
    }

    /**
     * Callable from any thread, since the update is posted; progress is dropped while no download
     * dialog is showing.
     */
    public void setDownloadProgress(final int progress) {
        postToMainThread(new UiTask() {
            public void run() {
                if (UiHelper.this.downloadDialog != null && UiHelper.this.downloadDialog.isShowing()) {
                    // Leaving indeterminate mode makes the bar show the given value.
                    UiHelper.this.downloadDialog.setIndeterminate(false);
                    UiHelper.this.downloadDialog.setProgress(progress);
                }
            }
        });
    }

    /**
     * Same as showCancellableLoadingDialog with no callback, so a back press reaches no caller
     * code.
     */
    public void showLoadingDialog(Activity activity) {
        showCancellableLoadingDialog(activity, null);
    }

    /**
     * Retry and Cancel are fixed labels here, not string resources.
     */
    public void showPermissionDeniedDialog(Activity activity, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener cancelListener) {
        DialogUtils.showTwoButtonDialog(activity, R.string.pc_message_permission_denied, "Retry", "Cancel", onClickListener, cancelListener);
    }

    /**
     * Requests one permission under the caller's request code; below API 23 nothing is requested,
     * so no result callback follows.
     */
    public void requestPermission(Activity activity, String permission, int requestCode) {
        if (DeviceUtils.getSdkVersion() >= 23) {
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(permission);
            ActivityCompat.requestPermissions(activity, arrayList.toArray(new String[arrayList.size()]), requestCode);
        }
    }

    /**
     * The Activity is checked when this is called, not when the posted task later runs.
     */
    public void showCancellableLoadingDialog(final Activity activity, final CancelCallback cancelCallback) {
        if (activity != null && !activity.isFinishing()) {
            postToMainThread(new UiTask() {
                public void run() {
                    // An existing loading dialog wins: a second call shows nothing new and its
                    // cancelCallback is never attached.
                    if (UiHelper.this.loadingDialog == null) {
                        UiHelper.this.loadingDialog = new ProgressDialog(activity, R.style.MyAlertDialogStyle) {
                            public void onBackPressed() {
                                // With setCancelable(false) below, Dialog.onBackPressed does not
                                // close the dialog, so a back press only reports to cancelCallback
                                // and closing is left to the caller, such as through
                                // dismissLoadingDialog.
                                super.onBackPressed();
                                if (cancelCallback != null) {
                                    cancelCallback.onCancel();
                                }
                            }
                        };
                        SpannableString spannableString = new SpannableString(activity.getString(R.string.pc_message_loading));
                        // A 1.0 relative size leaves the text size unchanged.
                        spannableString.setSpan(new RelativeSizeSpan(1.0f), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The whole message is spanned with the primary font asset, which is
                        // loaded anew on each creation.
                        spannableString.setSpan(new TypefaceSpan("", Typeface.createFromAsset(activity.getAssets(), FontAssets.primaryFont)), 0, spannableString.length(), 0);
                        UiHelper.this.loadingDialog.setMessage(spannableString);
                        // Touches outside and back presses leave it open; it stays until
                        // DismissLoadingAction closes it.
                        UiHelper.this.loadingDialog.setCancelable(false);
                        UiHelper.this.loadingDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Tries the market: scheme first; if starting that throws, for example
     * ActivityNotFoundException when no app handles it, the web store page is opened instead.
     */
    public void openPlayStore(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (Exception e) {
            // This fallback is outside any try, so an exception here reaches the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public void shareFileAndText(Context context, String filePath, String subject, String text) {
        try {
            File file = new File(filePath);
            String name = file.getName();
            // Takes the text after the last dot, so photo.jpg gives jpg; with no dot, lastIndexOf
            // returns -1 and the whole name is used.
            String extension = name.substring(name.lastIndexOf(".") + 1);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // An unknown extension yields a null MIME type, leaving the intent without a type.
            intent.setType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            // With no matching app, this app's store page opens instead of a chooser.
            if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.pc_title_share_file)));
                return;
            }
            openPlayStore(context, context.getPackageName());
        } catch (Exception e) {
            LogUtils.logWarning("", "shareImageAndText error = " + e.toString());
        }
    }

    /**
     * Dims the view to 70% opacity on press and restores it on release or cancel, calling
     * touchListener.onClick only on an in-bounds release.
     */
    public void addTouchFeedback(final View view, final TouchListener touchListener) {
        setTouchFeedbackListener(view, new TouchStateListener() {
            // pressed marks a down not yet followed by a move; handled marks an up or cancel.
            boolean handled = false;
            boolean pressed = false;

            private void applyAlpha(float alpha) {
                view.setAlpha(alpha);
            }

            // The first in-bounds move after a down restores full opacity and clears both flags,
            // so the dimming lasts only until that move.
            public void onMove(View view, MotionEvent motionEvent) {
                if (!this.handled && this.pressed) {
                    applyAlpha(1.0f);
                }
                this.pressed = false;
                this.handled = false;
            }

            public void onUp(View view, MotionEvent motionEvent) {
                this.handled = true;
                applyAlpha(1.0f);
                if (touchListener != null) {
                    touchListener.onClick(view, motionEvent);
                }
            }

            public void onDown(View view, MotionEvent motionEvent) {
                this.pressed = true;
                this.handled = false;
                applyAlpha(0.7f);
            }

            public void onCancel(View view, MotionEvent motionEvent) {
                this.handled = true;
                applyAlpha(1.0f);
            }
        });
    }

    /**
     * Replaces the view's touch listener. Because the DOWN is consumed, the view's own
     * onTouchEvent never sees it, so clicks have to come through onUp rather than an
     * OnClickListener.
     */
    public void setTouchFeedbackListener(View view, final TouchStateListener touchStateListener) {
        view.setOnTouchListener(new View.OnTouchListener() {
            private Rect rect;

            public boolean onTouch(View view, MotionEvent motionEvent) {
                // With no listener nothing is consumed and the view handles touches as usual.
                if (touchStateListener == null) {
                    return false;
                }
                // The view's bounds are recorded in parent coordinates.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    this.rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                    touchStateListener.onDown(view, motionEvent);
                } else {
                    // Later events are shifted by left/top into parent coordinates to compare with
                    // the saved bounds.
                    // Leaving the pressed bounds cancels the gesture, and so does ACTION_CANCEL.
                    if (motionEvent.getAction() != MotionEvent.ACTION_CANCEL && (this.rect == null || this.rect.contains(view.getLeft() + ((int) motionEvent.getX()), view.getTop() + ((int) motionEvent.getY())))) {
                        // Every in-bounds action other than ACTION_UP is reported as a move.
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            touchStateListener.onUp(view, motionEvent);
                        } else {
                            touchStateListener.onMove(view, motionEvent);
                        }
                    } else {
                        // Example: a 50 px square view at left 100, top 200 saves bounds 100,200
                        // to 150,250; a move at local 60,10 maps to 160,210, outside, so onCancel
                        // runs. Coming back inside resumes moves, and a release there still
                        // reaches onUp. With no DOWN seen, rect is null and every event counts as
                        // inside.
                        touchStateListener.onCancel(view, motionEvent);
                        // Returning false lets the view's own onTouchEvent handle this event.
                        return false;
                    }
                }
                // Consuming the DOWN keeps the rest of the gesture coming to this listener.
                return true;
            }
        });
    }

    /**
     * TaskRunner.run, and so the executeOnExecutor call, happens on the handler's thread rather
     * than the caller's.
     */
    public void runInBackground(TaskListener taskListener, TaskStartListener taskStartListener) {
        postToMainThread(new TaskRunner(this, taskListener, taskStartListener));
    }

    /**
     * Tasks run in the order they are posted; even a call from the handler's own thread queues the
     * task instead of running it at once.
     */
    public void postToMainThread(UiTask uiTask) {
        this.handler.sendMessage(this.handler.obtainMessage(0, uiTask));
    }

    public boolean isPermissionGranted(Activity activity, String permission) {
        // Below API 23 everything counts as granted.
        return DeviceUtils.getSdkVersion() < 23
                || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true when nothing needs asking: below API 23, or when every listed permission is
     * granted. Otherwise only the missing ones are requested under code 10001 and false is
     * returned, with the answer arriving later through the Activity's permission callback.
     * Example: given A and B with A granted, only B is requested.
     */
    public boolean requestPermissions(Activity activity, List<String> list) {
        if (DeviceUtils.getSdkVersion() >= 23) {
            ArrayList<String> arrayList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                addPermissionIfNeeded(activity, arrayList, list.get(i));
            }
            if (arrayList.size() > 0) {
                ActivityCompat.requestPermissions(activity, arrayList.toArray(new String[arrayList.size()]), 10001);
                return false;
            }
        }
        return true;
    }

    /**
     * Adds the permission to the list whenever it is not granted. Returns true if it is granted or
     * the system advises showing a rationale, false otherwise; requestPermissions ignores this
     * result.
     */
    public boolean addPermissionIfNeeded(Activity activity, List<String> list, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        list.add(permission);
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            return true;
        }
        return false;
    }

    /**
     * Counts only connected networks whose type name is WIFI or MOBILE, ignoring case, so other
     * types such as Ethernet count as offline. Any exception, for example a missing system
     * service, is printed to stderr and gives false.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean wifiConnected;
        boolean mobileConnected;
        try {
            NetworkInfo[] allNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
            int length = allNetworkInfo.length;
            wifiConnected = false;
            mobileConnected = false;
            for (int i = 0; i < length; i++) {
                NetworkInfo networkInfo = allNetworkInfo[i];
                if (networkInfo.getTypeName().equalsIgnoreCase("WIFI") && networkInfo.isConnected()) {
                    wifiConnected = true;
                }
                if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE") && networkInfo.isConnected()) {
                    mobileConnected = true;
                }
            }
        } catch (Exception e) {
            System.err.println(e.toString());
            return false;
        }
        return wifiConnected || mobileConnected;
    }

    /**
     * The context must be an Activity or the casts throw. False means a request was just started;
     * below API 23 the result is always true.
     */
    public boolean checkPermission(Context context, int requestCode, String permission) {
        if (isPermissionGranted((Activity) context, permission)) {
            return true;
        }
        requestPermission((Activity) context, permission, requestCode);
        return false;
    }

    /**
     * Posted, so a dismiss queued after a show from the same thread runs after that show.
     */
    public void dismissLoadingDialog() {
        postToMainThread(new DismissLoadingAction());
    }

    /**
     * A horizontal progress bar. An existing download dialog makes this call a no-op.
     */
    public void showDownloadDialog(final Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            postToMainThread(new UiTask() {
                public void run() {
                    if (UiHelper.this.downloadDialog == null) {
                        // Default ProgressDialog style and font, unlike the loading dialog.
                        UiHelper.this.downloadDialog = new ProgressDialog(activity);
                        UiHelper.this.downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        UiHelper.this.downloadDialog.setMessage(activity.getString(R.string.pc_message_download));
                        UiHelper.this.downloadDialog.setCancelable(false);
                        UiHelper.this.downloadDialog.show();
                    }
                }
            });
        }
    }

    public void showPermissionSettingsDialog(Activity activity, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener cancelListener) {
        DialogUtils.showTwoButtonDialog(activity, R.string.pc_message_permission_denied_remember, "Settings", "Cancel", onClickListener, cancelListener);
    }

    /**
     * Unlike showCancellableLoadingDialog, the finishing check happens when the task runs and a
     * back press notifies no one; if a loading dialog already exists, this message is not shown.
     */
    public void showLoadingDialogWithMessage(final Activity activity, final String message) {
        if (activity != null) {
            postToMainThread(new UiTask() {
                public void run() {
                    if (!activity.isFinishing() && UiHelper.this.loadingDialog == null) {
                        SpannableString spannableString = new SpannableString(message);
                        spannableString.setSpan(new RelativeSizeSpan(1.0f), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new TypefaceSpan("", Typeface.createFromAsset(activity.getAssets(), FontAssets.primaryFont)), 0, spannableString.length(), 0);
                        UiHelper.this.loadingDialog = new ProgressDialog(activity, R.style.MyAlertDialogStyle);
                        UiHelper.this.loadingDialog.setMessage(spannableString);
                        UiHelper.this.loadingDialog.setCancelable(false);
                        UiHelper.this.loadingDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Shrinks the view to 90% on press; any in-bounds move restores full size, and onClick fires
     * on an in-bounds release.
     */
    public void addScaleClickFeedback(final View view, final TouchListener touchListener) {
        setTouchFeedbackListener(view, new TouchStateListener() {
            private void applyScale(float scale) {
                view.setScaleX(scale);
                view.setScaleY(scale);
            }

            public void onMove(View view, MotionEvent motionEvent) {
                applyScale(1.0f);
            }

            public void onUp(View view, MotionEvent motionEvent) {
                applyScale(1.0f);
                if (touchListener != null) {
                    touchListener.onClick(view, motionEvent);
                }
            }

            public void onDown(View view, MotionEvent motionEvent) {
                applyScale(0.9f);
            }

            public void onCancel(View view, MotionEvent motionEvent) {
                applyScale(1.0f);
            }
        });
    }

    /**
     * Clears the field only when the dialog is showing; a dialog that exists but is hidden stays
     * referenced, and showDownloadDialog creates no new one while it does.
     */
    public void dismissDownloadDialog() {
        postToMainThread(new UiTask() {
            public void run() {
                if (UiHelper.this.downloadDialog != null && UiHelper.this.downloadDialog.isShowing()) {
                    UiHelper.this.downloadDialog.dismiss();
                    UiHelper.this.downloadDialog = null;
                }
            }
        });
    }

    /**
     * Like addScaleClickFeedback except that moves leave the scale alone, so the view stays at 90%
     * until release or cancel.
     */
    public void addScaleReleaseFeedback(final View view, final TouchListener touchListener) {
        setTouchFeedbackListener(view, new TouchStateListener() {
            private void applyScale(float scale) {
                view.setScaleX(scale);
                view.setScaleY(scale);
            }

            public void onMove(View view, MotionEvent motionEvent) {
            }

            public void onUp(View view, MotionEvent motionEvent) {
                applyScale(1.0f);
                if (touchListener != null) {
                    touchListener.onClick(view, motionEvent);
                }
            }

            public void onDown(View view, MotionEvent motionEvent) {
                applyScale(0.9f);
            }

            public void onCancel(View view, MotionEvent motionEvent) {
                applyScale(1.0f);
            }
        });
    }

    /**
     * If dismiss throws, the exception is printed and the field kept, since the null assignment
     * comes after dismiss.
     */
    class DismissDialogAction implements UiTask {
        DismissDialogAction() {
        }

        public void run() {
            try {
                if (UiHelper.this.dialog != null && UiHelper.this.dialog.isShowing()) {
                    UiHelper.this.dialog.dismiss();
                    UiHelper.this.dialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Exceptions from dismiss are ignored and the field still cleared; any other Throwable also
     * clears the field before rethrowing, so after a dismiss attempt on a showing dialog the field
     * is always null.
     */
    class DismissLoadingAction implements UiTask {
        DismissLoadingAction() {
        }

        public void run() {
            if (UiHelper.this.loadingDialog != null && UiHelper.this.loadingDialog.isShowing()) {
                try {
                    UiHelper.this.loadingDialog.dismiss();
                } catch (Exception ignored) {
                } catch (Throwable th) {
                    UiHelper.this.loadingDialog = null;
                    throw th;
                }
                UiHelper.this.loadingDialog = null;
            }
        }
    }

    /**
     * Every message sent to this handler must carry a UiTask in obj, or the cast throws; returning
     * true stops the Handler's own handleMessage from running.
     */
    class MessageCallback implements Handler.Callback {
        MessageCallback() {
        }

        public boolean handleMessage(Message message) {
            ((UiTask) message.obj).run();
            return true;
        }
    }

}
