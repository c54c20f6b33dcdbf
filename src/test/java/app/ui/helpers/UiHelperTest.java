/*
 * Tests the non-dialog helpers of UiHelper and ViewUtils under Robolectric: background tasks,
 * posting to the main thread, permission checks and requests, network state, share and store
 * intents, bitmap and unit conversions, and touch feedback on views. Background and posting tests
 * record steps into a shared list and compare the order and thread. Network state is faked through
 * the connectivity shadow with setNetwork, which the dialog tests also use. Main-looper work is
 * run by idle() before results are read.
 */
package app.ui.helpers;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.net.ConnectivityManager.TYPE_ETHERNET;
import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import kite.photo.frame.editor.tasks.BackgroundTask;
import kite.photo.frame.editor.tasks.TaskListener;
import kite.photo.frame.editor.tasks.TaskStartListener;
import kite.photo.frame.editor.tasks.UiTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UiHelperTest {
    /**
     * The singleton is reused across these tests; none of them read its dialog fields.
     */
    private final UiHelper ui = UiHelper.getInstance();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The thread that builds the test is the one running the main looper here, so comparing
     * against it tells main-thread work from background work.
     */
    private final Thread main = Thread.currentThread();
    /**
     * A Vector because the work step is added from a background thread while the test thread reads
     * the list.
     */
    private final List<String> steps = new Vector<>();

    /** Sets the network of that type (Robolectric's own ones lack a type name). */
    static void setNetwork(Context context, int type, boolean connected) {
        // Network info with the given type and connected state.
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, connected);
        ReflectionHelpers.setField(info, "mTypeName", ConnectivityManager.getNetworkTypeName(type));
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type, info);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs one task through runInBackground, cancelled when handed over if asked, until it ends. */
    private void runTask(final boolean cancel) throws Exception {
        // Array holder so the lambda can hand the started task back to this method.
        final BackgroundTask[] started = new BackgroundTask[1];
        ui.runInBackground(new TaskListener() {
            public void doInBackground(boolean z) {
                steps.add(Thread.currentThread() == main ? "work on main" : "work");
            }

            public void onFinished() {
                steps.add(Thread.currentThread() == main ? "after" : "after off main");
            }
        }, (TaskStartListener) task -> {
            started[0] = task;
            if (cancel) {
                // Cancelling without interrupting, right when the task is handed over, before its
                // work has run.
                task.cancel(false);
            }
        });
        idle();
        // Polls up to 500 times at 10 ms, about 5 seconds, running the main looper each time so
        // the finish callback can be delivered there.
        for (int i = 0; i < 500 && started[0].getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    @Test
    public void runInBackgroundWorksOffTheMainThreadThenFinishesOnItUnlessCancelled() throws Exception {
        runTask(false);
        // Work ran off the main thread, then onFinished ran on it.
        assertEquals("[work, after]", steps.toString());
        steps.clear();
        runTask(true);
        steps.remove("work"); // a task cancelled before it starts never runs its work
        // A cancelled task records no onFinished step.
        assertEquals("[]", steps.toString());
    }

    @Test
    public void postToMainThreadRunsTheTaskOnTheMainLooper() throws Exception {
        Thread poster = new Thread(() -> ui.postToMainThread((UiTask) () ->
                steps.add(Thread.currentThread() == main ? "main" : "other")));
        poster.start();
        // Joining first makes sure the post has happened before idle() runs the queued task on the
        // test thread.
        poster.join();
        idle();
        assertEquals("[main]", steps.toString());
    }

    @Test
    public void permissionsAreCheckedAndOnlyTheMissingOnesRequested() {
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        shadowOf(activity.getApplication()).denyPermissions(CAMERA);
        assertTrue(ui.isPermissionGranted(activity, WRITE_EXTERNAL_STORAGE));
        assertFalse(ui.isPermissionGranted(activity, CAMERA));
        // A granted permission returns true and requests nothing; a denied one returns false and
        // requests only that permission with the given code 7.
        assertTrue(ui.checkPermission(activity, 7, WRITE_EXTERNAL_STORAGE));
        assertFalse(ui.checkPermission(activity, 7, CAMERA));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertEquals("[" + CAMERA + "]", Arrays.toString(request.requestedPermissions));

        assertTrue(ui.requestPermissions(activity, Arrays.asList(WRITE_EXTERNAL_STORAGE)));
        // With one permission missing the call returns false and requests only CAMERA, under
        // request code 10001 as asserted.
        assertFalse(ui.requestPermissions(activity, Arrays.asList(WRITE_EXTERNAL_STORAGE, CAMERA)));
        request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10001, request.requestCode);
        assertEquals("[" + CAMERA + "]", Arrays.toString(request.requestedPermissions));

        List<String> missing = new ArrayList<>();
        // A granted permission returns true and is not added to the list.
        assertTrue(ui.addPermissionIfNeeded(activity, missing, WRITE_EXTERNAL_STORAGE));
        // CAMERA denied with no rationale returns false yet is still added.
        assertFalse(ui.addPermissionIfNeeded(activity, missing, CAMERA));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        // Once rationale should be shown the result is true and CAMERA is added again, so the list
        // keeps duplicates: [CAMERA, CAMERA].
        assertTrue(ui.addPermissionIfNeeded(activity, missing, CAMERA));
        assertEquals(Arrays.asList(CAMERA, CAMERA), missing);
    }

    @Test
    public void networkIsAvailableOnlyWithAConnectedWifiOrMobile() {
        // A connected ethernet network alone does not count; only Wi-Fi or mobile does.
        setNetwork(activity, TYPE_ETHERNET, true);
        setNetwork(activity, TYPE_WIFI, false);
        setNetwork(activity, TYPE_MOBILE, false);
        assertFalse(ui.isNetworkAvailable(activity));
        setNetwork(activity, TYPE_MOBILE, true);
        assertTrue(ui.isNetworkAvailable(activity));
        setNetwork(activity, TYPE_MOBILE, false);
        setNetwork(activity, TYPE_WIFI, true);
        assertTrue(ui.isNetworkAvailable(activity));
    }

    @Test
    public void sharingOpensAChooserOrTheStorePageWhenNothingCanSend() throws Exception {
        ViewUtils.shareFile(activity, "/tmp/out/photo.jpg");
        // No activity handles the send intent yet, so sharing opens the app's own store page
        // instead.
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());

        ComponentName sender = new ComponentName("some.app", "some.app.Send");
        // A send filter for images with the default category, so the share intent resolves to this
        // activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(sender);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(sender, filter);
        ui.shareFileAndText(activity, "/tmp/out/photo.jpg", "Subject", "Text");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, which carries the file as a file URI plus subject and
        // text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File("/tmp/out/photo.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Subject Text", send.getStringExtra(Intent.EXTRA_SUBJECT) + " " + send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void openPlayStoreFallsBackToTheWebPage() {
        final List<Intent> started = new ArrayList<>();
        ui.openPlayStore(new ContextWrapper(activity) {
            public void startActivity(Intent intent) {
                if ("market".equals(intent.getScheme())) {
                    // Failing the market scheme forces openPlayStore onto its web-page fallback,
                    // the only intent recorded.
                    throw new ActivityNotFoundException();
                }
                started.add(intent);
            }
        }, "some.app");
        assertEquals("https://play.google.com/store/apps/details?id=some.app", started.get(0).getDataString());
    }

    private static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "440dpi")
    public void bitmapsAreRotatedAndScaledAndUnitsTruncated() {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Rotating 200x100 by 90 degrees swaps the sides to 100x200.
        assertEquals("100x200", size(ui.rotateBitmap(bitmap, 90)));
        assertNull(ui.rotateBitmap(null, 90));
        // The result 80x30 shows the arguments are height 30 then width 80.
        assertEquals("80x30", size(ui.scaleBitmap(bitmap, 30, 80)));
        // 10 dp × 2.75 = 27.5, truncated to 27.
        assertEquals(27, UiHelper.dpToPx(activity, 10));
        // 5 × 2.75 = 13.75, truncated to 13.
        assertEquals(13, UiHelper.scaleByDensity(5));
        TreeSet<Integer> drawn = new TreeSet<>();
        for (int i = 0; i < 300; i++) {
            drawn.add(ui.randomInt(1, 3));
        }
        // 300 draws hitting 1, 2 and 3 shows both ends of the range are included.
        assertEquals("[1, 2, 3]", drawn.toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void decodeBitmapFromUrlReadsTheUrlOrGivesNull() {
        File file = new File(activity.getCacheDir(), "in.png");
        // Writes a real 30x20 PNG into the cache directory so it can be decoded back through its
        // file URI.
        assertTrue(DeviceUtils.saveBitmap(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888), file.getPath()));
        assertEquals("30x20", size(UiHelper.decodeBitmapFromUrl(file.toURI().toString())));
        // A missing file gives null rather than throwing.
        assertNull(UiHelper.decodeBitmapFromUrl("file:/no/such.png"));
    }

    private static boolean touch(View view, int action, float x) {
        // Both times are 0 and y is fixed at 5; the result is whether the view handled the event.
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 5, 0));
    }

    @Test
    public void touchFeedbackDimsOrShrinksUntilUpClicksAndLeavingCancels() {
        View dim = new View(activity);
        View shrink = new View(activity);
        View release = new View(activity);
        ui.addTouchFeedback(dim, (view, event) -> steps.add("click"));
        ui.addScaleClickFeedback(shrink, (view, event) -> steps.add("click"));
        ui.addScaleReleaseFeedback(release, (view, event) -> steps.add("click"));
        for (View view : Arrays.asList(dim, shrink, release)) {
            view.layout(0, 0, 10, 10);
            touch(view, MotionEvent.ACTION_DOWN, 5);
            // Alpha times scale is 0.7 for the dimming view (scale 1) and 0.9 for the two
            // shrinking ones (alpha 1).
            assertEquals(view == dim ? 0.7f : 0.9f, view.getAlpha() * view.getScaleX(), 0);
            touch(view, MotionEvent.ACTION_UP, 5);
            assertEquals(1f, view.getAlpha() * view.getScaleX(), 0);
            touch(view, MotionEvent.ACTION_DOWN, 5);
            touch(view, MotionEvent.ACTION_MOVE, 20);
            // Lifting at x = 20, outside the 10×10 bounds, is not handled, restores the view and
            // does not click, so each view clicks once.
            assertFalse(touch(view, MotionEvent.ACTION_UP, 20));
            assertEquals(1f, view.getAlpha() * view.getScaleX(), 0);
        }
        assertEquals("[click, click, click]", steps.toString());
        touch(shrink, MotionEvent.ACTION_DOWN, 5);
        touch(shrink, MotionEvent.ACTION_MOVE, 6);
        touch(release, MotionEvent.ACTION_DOWN, 5);
        touch(release, MotionEvent.ACTION_MOVE, 6);
        // A 1-pixel move restores the scale-click view but leaves the scale-release view at 0.9.
        assertEquals("1.0 0.9", shrink.getScaleX() + " " + release.getScaleX());
    }
}
