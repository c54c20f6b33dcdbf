/*
 * Robolectric tests for two helpers. ViewUtils.recycleActivity must strip the activity's content
 * tree: remove its children, clear listeners and backgrounds, detach drawable callbacks and
 * destroy any WebView. DeviceUtils.saveBitmap and fixOrientation must write a JPEG and then turn
 * it as its EXIF orientation tag says. Each test builds its own views or bitmap on the activity
 * field, which JUnit recreates for every test.
 */
package app.ui.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {
    /**
     * Built through the full lifecycle so it has a window for setContentView and a cache directory
     * for the photo.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void recycleActivityReleasesEachViewOfTheTreeByItsKind() {
        LinearLayout group = new LinearLayout(activity);
        ImageView image = new ImageView(activity);
        Button button = new Button(activity);
        WebView web = new WebView(activity);
        // Two separate drawables, so the checks can tell the background's callback from the
        // image's.
        ColorDrawable background = new ColorDrawable(Color.RED);
        ColorDrawable picture = new ColorDrawable(Color.BLUE);
        image.setImageDrawable(picture);
        button.setBackground(background);
        // Listeners of both kinds are set, so the assertion below fails if either survives
        // recycling.
        button.setOnClickListener(v -> { });
        button.setOnLongClickListener(v -> true);
        group.addView(image);
        group.addView(button);
        group.addView(web);
        // Recycling starts from the activity, so the tree must be its content view to be reached
        // at all.
        activity.setContentView(group);

        // After this call, the group must have no children, the button no listeners or background,
        // both drawables no callback, and the WebView must have been destroyed, as its Robolectric
        // shadow records.
        ViewUtils.recycleActivity(activity);
        assertEquals(0, group.getChildCount());
        assertFalse(button.hasOnClickListeners() || button.hasOnLongClickListeners());
        assertNull(button.getBackground());
        assertNull(background.getCallback());
        assertNull(picture.getCallback());
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    /**
     * Native graphics is needed so drawing and getPixel give real colours after the JPEG round
     * trip.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savedPhotoIsTurnedAsItsExifSays() throws Exception {
        // 40x20 landscape: red for x 0..19, blue for x 20..39 after the rectangle below.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(bitmap).drawRect(20, 0, 40, 20, blue);
        // The photos subfolder is not created here, so the save must succeed without it.
        String path = new File(activity.getCacheDir(), "photos/photo.jpg").getPath();
        assertTrue(DeviceUtils.saveBitmap(bitmap, path));
        // Only the tag is rewritten; the pixels in the file stay landscape.
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        Bitmap turned = DeviceUtils.fixOrientation(bitmap, path);
        // A quarter turn clockwise sends (x, y) to (19 - y, x): size 20x40, red left half becomes
        // the top half, blue right half the bottom.
        assertEquals("20x40", turned.getWidth() + "x" + turned.getHeight());
        assertEquals(Color.RED, turned.getPixel(10, 5));
        assertEquals(Color.BLUE, turned.getPixel(10, 35));
        // The path passes through the JPEG as if it were a folder, so the save must report false.
        assertFalse(DeviceUtils.saveBitmap(bitmap, path + "/not/a/folder.jpg"));
    }
}
