/*
 * Drives editor screens end to end. Each test writes small photos whose left and right halves have
 * known colours. It then starts a screen directly, or as PhotoEditorActivity starts it for a
 * result, clicks its controls and checks the result intent, the saved file's pixels or stored
 * preferences. The editor field is only the caller: its recorded start-for-result requests are
 * what started() checks and then builds, so the screen gets the same extras.
 */
package kite.photo.frame.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import app.helpers.AppPrefs;
import app.ui.helpers.DeviceUtils;
import kite.libsticker.StickerActivityLibSticker;
import kite.libsticker.model.StickerType;
import kite.photo.frame.editor.imagepicker.ui.imagepicker.ImagePickerActivity;
import kite.photo.frame.editor.picker.model.PickedImage;
import kite.photo.frame.editor.ui.activity.BlurActivity;
import kite.photo.frame.editor.ui.activity.FilterEffectsActivity;
import kite.photo.frame.editor.ui.activity.PhotoEditorActivity;
import kite.photo.frame.editor.ui.activity.SavedPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    /** The editor as the picker's caller; it is not set up, as only its start calls are used. */
    private final PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class).get();

    @Test
    public void pickerReturnsPhotosOfTwoAlbumsUpToTheLimit() {
        // Two albums: Trip with one photo under Pictures, Camera with two under DCIM, one of them
        // a PNG.
        String trip = photo(inPublic(Environment.DIRECTORY_PICTURES, "Trip/a.jpg"), Color.RED, Color.RED);
        String cam1 = photo(inPublic(Environment.DIRECTORY_DCIM, "Camera/b1.jpg"), Color.RED, Color.RED);
        photo(inPublic(Environment.DIRECTORY_DCIM, "Camera/b2.png"), Color.RED, Color.RED);
        // Request code 101 is the one started() must find on the recorded request.
        editor.openImagePicker(true, 101, 2);
        Activity picker = started(ImagePickerActivity.class, 101);

        ListView albums = picker.findViewById(R.id.screens_picker_albums);
        GridView images = picker.findViewById(R.id.screens_picker_images);
        // Only the two folders holding these photos are listed.
        assertEquals(2, albums.getCount());
        clickAlbum(albums, "Trip");
        images.performItemClick(null, 0, 0);
        // Back leaves the Trip grid for the album list; the Trip pick must survive, as the result
        // shows.
        picker.onBackPressed();
        clickAlbum(albums, "Camera");
        images.performItemClick(null, 0, 0);
        // With Trip's photo and b1 already picked, a third pick passes the limit of two and is
        // refused with a toast.
        images.performItemClick(null, 1, 1);
        assertEquals("You have reached selection limit", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.screens_picker_done).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The list keeps the order of picking: Trip's photo first, then b1.
        ArrayList<PickedImage> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("ImagePickerImages");
        assertEquals(2, picked.size());
        assertEquals(trip, picked.get(0).getPath());
        assertEquals(cam1, picked.get(1).getPath());
    }

    @Test
    public void stickerIsWrittenToAFileAndItsPageRemembered() {
        // Page 2 is passed in; starting the screen must store it under STICKER_INDEX_PAGE.
        StickerActivityLibSticker stickers = Robolectric.buildActivity(StickerActivityLibSticker.class, stickerIntent(false, 2)).setup().get();
        assertEquals(2, AppPrefs.getInt("STICKER_INDEX_PAGE", -1));
        ((LinearLayout) stickers.findViewById(R.id.screens_sticker_tabs)).getChildAt(1).performClick();
        assertEquals(1, AppPrefs.getInt("STICKER_INDEX_PAGE", -1));
        ((GridView) stickers.findViewById(R.id.screens_sticker_grid)).performItemClick(null, 0, 0);

        assertEquals(Activity.RESULT_OK, shadowOf(stickers).getResultCode());
        String path = shadowOf(stickers).getResultIntent().getStringExtra("BUNDLE_KEY_STICKER_PATH");
        // The path names the chosen tab's category, and the decoded file's pixel at (64, 64) must
        // have this fixed colour.
        assertTrue(path, path.contains("Emoji"));
        assertEquals(0xFFFFEB3B, BitmapFactory.decodeFile(path).getPixel(64, 64));

        // With IS_SORT_TAB the first tab's type is shown, whatever the page index.
        stickers = Robolectric.buildActivity(StickerActivityLibSticker.class, stickerIntent(true, 1)).setup().get();
        // Page 1 is passed, but IS_SORT_TAB with TATTOO as first tab stores TATTOO's ordinal
        // instead.
        assertEquals(StickerType.TATTOO.ordinal(), AppPrefs.getInt("STICKER_INDEX_PAGE", -1));
    }

    @Test
    public void effectChangesThePixelsOfTheReturnedPhoto() {
        // An all-red photo in the temp folder, passed to the effects screen by path.
        String path = photo(FontAssets.TEMP_DIR + ".tmp_photo.jpg", Color.RED, Color.RED);
        FilterEffectsActivity.start(editor, path, 112);
        Activity effects = started(FilterEffectsActivity.class, 112);
        ((LinearLayout) effects.findViewById(R.id.screens_tool_controls)).getChildAt(3).performClick();
        effects.findViewById(R.id.screens_tool_apply).performClick();

        // All red in, the pixel must come out close to cyan: red under 40, green and blue over
        // 215.
        int pixel = BitmapFactory.decodeFile(result(effects, FilterEffectsActivity.EXTRA_RESULT_PATH)).getPixel(16, 16);
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) < 40 && Color.green(pixel) > 215 && Color.blue(pixel) > 215);
    }

    @Test
    public void blurReturnsABlurredPhoto() {
        // As onBlurTool saves the photo for the blur screen.
        String path = photo(FontAssets.TEMP_DIR + ".tmp_photo_filter.jpg", Color.BLACK, Color.WHITE);
        // Request code 103 is the one started() must find.
        BlurActivity.start(editor, path, 103);
        Activity blur = started(BlurActivity.class, 103);
        blur.findViewById(R.id.screens_tool_apply).performClick();

        // The blurred file keeps the source width of 64.
        Bitmap blurred = BitmapFactory.decodeFile(result(blur, "BUNDLE_KEY_PATH_FILE_BLUR"));
        assertEquals(64, blurred.getWidth());
        // Columns 29 and 34 straddle the black-white edge at x 32. Blur pulls both towards grey,
        // so the left one rises above 40, the right one falls under 215, and left stays darker
        // than right.
        int left = Color.red(blurred.getPixel(29, 16));
        int right = Color.red(blurred.getPixel(34, 16));
        assertTrue(left + " " + right, left > 40 && left < right && right < 215);
    }

    @Test
    public void savedPhotoScreenShowsTheFile() {
        // A blue photo under the output folder, opened with the path extra the saved screen reads.
        String path = photo(FontAssets.OUTPUT_DIR + "Picture1.jpg", Color.BLUE, Color.BLUE);
        Intent intent = new Intent(editor, SavedPhotoActivity.class);
        intent.putExtra("BUNDLE_KEY_PHOTO_SAVED_PATH", path);
        Activity saved = Robolectric.buildActivity(SavedPhotoActivity.class, intent).setup().get();

        // The shown bitmap is the file at full width, and the path label must contain the path.
        Bitmap shown = ((BitmapDrawable) ((ImageView) saved.findViewById(R.id.screens_saved_photo)).getDrawable()).getBitmap();
        assertEquals(64, shown.getWidth());
        assertTrue(((TextView) saved.findViewById(R.id.screens_saved_path)).getText().toString().contains(path));
    }

    private static String inPublic(String folder, String name) {
        // A file in a public shared folder, where the picker test above finds its albums.
        return new File(Environment.getExternalStoragePublicDirectory(folder), name).getPath();
    }

    /** Writes a 64 x 32 photo at path, its left and right halves in the given colours. */
    private static String photo(String path, int left, int right) {
        // Left half x 0..31, right half x 32..63; a failed save stops the test here.
        Bitmap bitmap = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(left);
        Paint paint = new Paint();
        paint.setColor(right);
        new Canvas(bitmap).drawRect(32, 0, 64, 32, paint);
        assertTrue(DeviceUtils.saveBitmap(bitmap, path));
        return path;
    }

    /** Builds the sticker Intent as PhotoEditorActivity.getStickerIntent does. */
    private Intent stickerIntent(boolean isSortTab, int page) {
        // Same extras and values the editor sets, so the sticker screen sees what it would see in
        // the app.
        Intent intent = new Intent(editor, StickerActivityLibSticker.class);
        intent.putExtra("IS_SORT_TAB", isSortTab);
        intent.putExtra("KEY_RELOAD", "CATFACE_REQUEST_LIST_STICKER");
        intent.putExtra("DEFAULT_ID", StickerConfig.getDefaultStickerId());
        intent.putExtra("BUNDLE_KEY_URL_STICKER", "api/webservice.php?action=get_sticker_list");
        intent.putExtra("BUNDLE_KEY_COLOR_ITEMS", FontAssets.COLOR_ITEMS);
        if (isSortTab) {
            intent.putExtra("BUNDLE_KEY_FIRST_TAB_NAME", StickerType.TATTOO);
        }
        intent.putExtra("BUNDLE_KEY_STICKER_INDEX_PAGE", page);
        return intent;
    }

    /** Checks that the editor started cls for requestCode, and starts it. */
    private <T extends Activity> T started(Class<T> cls, int requestCode) {
        // Takes the oldest start-for-result not yet taken, so each test must check its screens in
        // start order.
        ShadowActivity.IntentForResult next = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        // The recorded intent is reused, so the screen gets exactly the editor's extras.
        return Robolectric.buildActivity(cls, next.intent).setup().get();
    }

    private static String result(Activity screen, String extra) {
        // A cancelled or unfinished screen fails here before its extra is read.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent().getStringExtra(extra);
    }

    /**
     * Matches by prefix of the item's text, not whole text; every matching album is clicked.
     */
    private static void clickAlbum(ListView albums, String name) {
        for (int i = 0; i < albums.getCount(); i++) {
            if (albums.getItemAtPosition(i).toString().startsWith(name)) {
                albums.performItemClick(null, i, i);
            }
        }
    }
}
