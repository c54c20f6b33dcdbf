package kite.photo.frame.editor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.ui.helpers.UiHelper;
import kite.photo.frame.editor.FontAssets;
import kite.photo.frame.editor.R;
import kite.photo.frame.editor.picker.model.PickedImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the editor the way the app does: from the start screen, with the picker's answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class EditorTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A fresh UiHelper (its dialogs would outlive the test's activity), and an app that can share. */
    @Before
    public void setUp() throws Exception {
        Field instance = UiHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ComponentName sender = new ComponentName("some.app", "some.app.Send");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packageManager).addActivityIfNotPresent(sender);
        shadowOf(packageManager).addIntentFilterForActivity(sender, filter);
        File[] old = new File(FontAssets.OUTPUT_DIR).listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
    }

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    /** A JPEG, left half red and right half blue, with the given EXIF orientation. */
    String photo(String name, int width, int height, int orientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, width / 2, height);
        canvas.drawColor(Color.RED);
        String path = new File(folder.getRoot(), name).getPath();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return path;
    }

    static Intent picked(String... paths) {
        ArrayList<PickedImage> images = new ArrayList<>();
        for (String path : paths) {
            images.add(new PickedImage(path));
        }
        return new Intent().putParcelableArrayListExtra("ImagePickerImages", images);
    }

    /** Answers the activity's last request for a result. */
    static ShadowActivity.IntentForResult answer(Activity activity, Intent result) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertNotNull("nothing was started for a result", request);
        shadow.receiveResult(request.intent, Activity.RESULT_OK, result);
        idle();
        return request;
    }

    /** The editor as the start screen opens it: button, then the picker's answer (none for frames). */
    PhotoEditorActivity launch(int button, Intent pickerResult) {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        ViewGroup content = start.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(button).performClick();
        if (pickerResult != null) {
            answer(start, pickerResult);
        }
        Intent intent = shadowOf(start).getNextStartedActivity();
        final PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        await(() -> editor.getToolsTop() != null);
        return editor;
    }

    /** Runs what is due on the main looper, and a frame (layout and drawing). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Idles the main looper until the condition holds (work on other threads included). */
    static void await(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 300; i++) {
                idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static void touch(View view, int action) {
        touch(view, action, 1, 1);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static Bitmap capture(PhotoEditorActivity editor, View view) {
        idle();
        return editor.captureViewBitmap(view);
    }

    /**
     * Saves through the add-more dialog's button (the ads never fill, so each order ends in the
     * save), and returns the picture written under OUTPUT_DIR; the saved-photo screen shows it and
     * the share chooser offers it.
     */
    static Bitmap save(PhotoEditorActivity editor, int button) {
        while (shadowOf(editor).getNextStartedActivity() != null) {
            // what was started before
        }
        click(editor, R.id.top_save);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        Intent shown = null;
        boolean chooser = false;
        for (int i = 0; i < 2; i++) {
            await(() -> shadowOf(editor).peekNextStartedActivity() != null);
            Intent started = shadowOf(editor).getNextStartedActivity();
            chooser |= Intent.ACTION_CHOOSER.equals(started.getAction());
            shown = started.getComponent() != null ? started : shown;
        }
        assertTrue(chooser);
        assertEquals(SavedPhotoActivity.class.getName(), shown.getComponent().getClassName());
        String path = shown.getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH");
        assertTrue(path.startsWith(FontAssets.OUTPUT_DIR) && path.endsWith(".jpg"));
        return BitmapFactory.decodeFile(path);
    }

    /** Waits until the view draws otherwise than before, and returns what it draws now. */
    static Bitmap changed(PhotoEditorActivity editor, View view, Bitmap before) {
        await(() -> !before.sameAs(capture(editor, view)));
        return capture(editor, view);
    }

    /** A touch in the middle of the view, as the user's finger gives it. */
    static void touchMiddle(View view, int action) {
        touch(view, action, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A sticker from the sticker screen: a green square, its right quarter magenta. */
    ShadowActivity.IntentForResult addSticker(PhotoEditorActivity editor) throws Exception {
        Bitmap green = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        Canvas canvas = new Canvas(green);
        canvas.clipRect(30, 0, 40, 40);
        canvas.drawColor(Color.MAGENTA);
        File file = folder.newFile("sticker" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(editor, R.id.master_sticker);
        return answer(editor, new Intent().putExtra("BUNDLE_KEY_STICKER_PATH", file.getPath()));
    }

    /** A tap, as the user's finger gives it to the zoom layout that holds the editing area. */
    static void tap(PhotoEditorActivity editor, float x, float y) {
        touch(editor.layoutZoom, MotionEvent.ACTION_DOWN, x, y);
        touch(editor.layoutZoom, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    static boolean green(int pixel) {
        return Color.green(pixel) > 180 && Color.red(pixel) < 80;
    }

    static boolean red(int pixel) {
        return Color.red(pixel) > 180 && Color.blue(pixel) < 80;
    }

    static boolean blue(int pixel) {
        return Color.blue(pixel) > 180 && Color.red(pixel) < 80;
    }

    /** Whether the one save shows the light watermark at its bottom end, over what the other shows there. */
    static boolean watermarked(Bitmap saved, Bitmap other) {
        int x = saved.getWidth() * 7 / 8;
        int y = saved.getHeight() * 39 / 40;
        return brightness(saved.getPixel(x, y)) > brightness(other.getPixel(x, y)) + 100;
    }

    private static int brightness(int pixel) {
        return Color.red(pixel) + Color.green(pixel) + Color.blue(pixel);
    }
}
