/*
 * Drives the editor in single-photo mode, opened by the start screen's first button with one
 * 200x100 photo carrying EXIF orientation 6. The tests cover how the photo is turned, flipped,
 * rotated and zoomed, the layer panels, stickers and text, the effects and blur screens, saving,
 * and the order in which back closes things. Each test launches its own editor, and the photo
 * shown is read straight from the main image view's bitmap. Work that runs off the main thread is
 * followed with await, which idles the looper until a condition holds. Timed presses advance the
 * main looper by fixed amounts, so zoom results depend on how long a button is held rather than on
 * wall time.
 */
package kite.photo.frame.editor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import java.time.Duration;

import kite.Touch;
import kite.libsticker.StickerActivityLibSticker;
import kite.photo.frame.editor.R;
import kite.photo.frame.editor.stickers.ImageStickerView;
import kite.photo.frame.editor.stickers.TextStickerView;
import kite.photo.frame.editor.ui.enums.ApplyTarget;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class PhotoModeTest extends EditorTestBase {

    private PhotoEditorActivity photoEditor() throws Exception {
        // EXIF 6 makes the 200x100 photo show as 100x200, which the first test relies on.
        return launch(0, picked(photo("a.jpg", 200, 100, 6)));
    }

    /** The photo's zoom, the same on both axes. */
    private static float zoom(PhotoEditorActivity editor) {
        View photo = editor.layoutZoom.getZoomedView();
        // Fails at once if a step scales one axis without the other.
        assertEquals(photo.getScaleX(), photo.getScaleY(), 0.001f);
        return photo.getScaleX();
    }

    /** Holds the button, the finger moving a little the given number of times in between. */
    private static void hold(View button, long millis, int moves) {
        touch(button, MotionEvent.ACTION_DOWN);
        // The hold is split into moves + 1 equal waits, each followed by a move or, after the last
        // wait, the up. For 300 ms and 5 moves that gives six 50 ms waits, moves at x = 1 to 5,
        // and the up at x = 6.
        for (int i = 0; i <= moves; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis / (moves + 1)));
            touch(button, i < moves ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 1 + i, 1);
        }
        idle();
    }

    @Test
    public void photoShowsTurnedByExifThenRotatesFlipsZoomsAndChanges() throws Exception {
        final PhotoEditorActivity editor = photoEditor();
        // EXIF 6 turns it a quarter to the right: the red left half is now on top.
        Bitmap photo = shown(editor.photoMain);
        // Orientation 6 swaps the sides: 200x100 on disk becomes 100 wide and 200 tall.
        assertEquals(100, photo.getWidth());
        assertEquals(200, photo.getHeight());
        assertTrue(red(photo.getPixel(50, 20)) && blue(photo.getPixel(50, 180)));

        click(editor, R.id.bottom_flip_v);
        // A vertical flip swaps top and bottom, so the top sample (50, 20) turns from red to blue.
        await(() -> blue(shown(editor.photoMain).getPixel(50, 20)));
        click(editor, R.id.bottom_rotate);
        // Rotating by a quarter turn brings the width back to 200.
        await(() -> shown(editor.photoMain).getWidth() == 200);
        assertTrue(red(shown(editor.photoMain).getPixel(20, 50)));
        click(editor, R.id.bottom_flip_h);
        // A horizontal flip mirrors left and right, so the left sample (20, 50) turns from red to
        // blue.
        await(() -> blue(shown(editor.photoMain).getPixel(20, 50)));

        hold(editor.findViewById(R.id.bottom_zoom_in), 300, 0);
        float zoomed = zoom(editor);
        // Holding zoom in for 300 ms must zoom past 1.3, and the zoom must stay at or below 8.
        assertTrue(zoomed > 1.3f && zoomed <= 8f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Once released, the zoom must not keep growing.
        assertEquals(zoomed, zoom(editor), 0.001f);
        // A finger that trembles on the button zooms as fast as a still one.
        hold(editor.findViewById(R.id.bottom_zoom_in), 300, 5);
        // The second hold adds the same step as the first, so a first zoom z becomes 2z - 1; for z
        // = 1.5 that is 2.0.
        assertEquals(2 * zoomed - 1, zoom(editor), 0.06f);
        // A pinch, then zoom out held to the end: back at 1 on both axes.
        View zoomLayout = editor.layoutZoom;
        // Pointer index 1 is shifted into the action bits, marking the second finger's down and
        // up.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        Touch.send(zoomLayout, MotionEvent.ACTION_DOWN, 1, 100, 100);
        Touch.sendTwoFingers(zoomLayout, MotionEvent.ACTION_POINTER_DOWN | second, 100, 100, 140, 100);
        Touch.sendTwoFingers(zoomLayout, MotionEvent.ACTION_MOVE, 100, 100, 140, 100);
        // The second finger moves from x = 140 to 150 while the first stays at 100, so the spread
        // grows from 40 to 50 pixels.
        Touch.sendTwoFingers(zoomLayout, MotionEvent.ACTION_MOVE, 100, 100, 150, 100);
        Touch.sendTwoFingers(zoomLayout, MotionEvent.ACTION_POINTER_UP | second, 100, 100, 150, 100);
        Touch.send(zoomLayout, MotionEvent.ACTION_UP, 2, 100, 100);
        // That spread ratio of 50 / 40 = 1.25 multiplies the zoom the two holds left.
        assertEquals((2 * zoomed - 1) * 1.25f, zoom(editor), 0.08f);
        hold(editor.findViewById(R.id.bottom_zoom_out), 3000, 0);
        // A 3 s hold on zoom out ends at exactly 1, so the zoom does not go below the photo's own
        // size.
        assertEquals(1f, zoom(editor), 0.001f);

        click(editor, R.id.bottom_change_photo);
        ShadowActivity.IntentForResult request = answer(editor, picked(photo("b.jpg", 60, 40, 1)));
        // The change-photo request uses code 101 and opens the image picker.
        assertEquals(101, request.requestCode);
        assertTrue(request.intent.getComponent().getClassName().endsWith("ImagePickerActivity"));
        // The 60x40 answer has orientation 1, so its width stays 60.
        await(() -> shown(editor.photoMain).getWidth() == 60);
    }

    @Test
    public void layersChosenFromTheirPanelsShowOverThePhoto() throws Exception {
        final PhotoEditorActivity editor = photoEditor();
        editor.photoTutZoom.performClick();
        ViewGroup panels = editor.findViewById(R.id.panel_container);
        int[] tools = {R.id.top_filter, R.id.top_scratch, R.id.top_filmy, R.id.top_overlay};
        // Tools, panels and layers share one index: the tool at index k opens panel child k and
        // fills layers[k].
        final View[] layers = {editor.photoFilter, editor.photoScratch, editor.photoFilmy, editor.photoOverlay};
        Dialog shown = null;
        for (int kind = 0; kind < 4; kind++) {
            click(editor, tools[kind]);
            ViewGroup panel = (ViewGroup) panels.getChildAt(kind);
            assertEquals(View.VISIBLE, panel.getVisibility());
            assertFalse(editor.getToolsTop().isShowing());
            final Bitmap before = editor.captureViewBitmap(editor.stickerView);
            ((ViewGroup) ((ViewGroup) panel.getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            final Dialog progress = ShadowDialog.getLatestDialog();
            // The loading dialog must be a new one each time, not the one dismissed in the
            // previous round.
            assertTrue(progress instanceof ProgressDialog && progress != shown);
            await(() -> shadowOf(progress).hasBeenDismissed());
            shown = progress;
            assertEquals(View.VISIBLE, layers[kind].getVisibility());
            // The baseline is taken before the choice, so the layer must change what the sticker
            // view draws.
            assertFalse(before.sameAs(capture(editor, editor.stickerView)));
            editor.onBackPressed();
            assertEquals(View.GONE, panel.getVisibility());
            // Back closes only the panel and brings the top tools back, which the next round
            // needs.
            assertTrue(editor.getToolsTop().isShowing());
        }
        // The panel keeps the loaded picture as its layer.
        assertTrue(BitmapFactory.decodeStream(editor.getAssets().open("filter/filter_1.png")).sameAs(editor.listFilter.getBitmap()));

        // A picture that can't be loaded is reported, and the next choice still loads.
        editor.applyCollageImage("assets://overlay/missing.png", ApplyTarget.OVERLAY);
        // The missing asset fails to load, so an alert with the layer error text is awaited.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(editor.getString(R.string.layers_load_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the failure, choosing overlay 2 must still run its loading dialog to the end.
        editor.onOverlaySelected(2);
        shadowOf(Looper.getMainLooper()).idle();
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress != shown);
        await(() -> shadowOf(progress).hasBeenDismissed());
    }

    @Test
    public void stickersAndTextAreAddedSelectedEditedDeletedAndMerged() throws Exception {
        final PhotoEditorActivity editor = photoEditor();
        ShadowActivity.IntentForResult request = addSticker(editor);
        assertEquals(StickerActivityLibSticker.class.getName(), request.intent.getComponent().getClassName());
        // The sticker screen is started with request code 109.
        assertEquals(109, request.requestCode);
        ViewGroup stickers = editor.relativeStickerContainer;
        ImageStickerView image = (ImageStickerView) stickers.getChildAt(0);
        // Adding a sticker brings up the sticker tools.
        assertTrue(editor.findViewById(R.id.tools_sticker).isShown());

        click(editor, R.id.master_text);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.sticker_input_text)).setText("Hi");
        input.findViewById(R.id.sticker_input_ok).performClick();
        idle();
        // The text sticker is added after the image sticker, so it is child 1.
        TextStickerView text = (TextStickerView) stickers.getChildAt(1);
        assertEquals("Hi", text.getTextInfo().getText());

        // A double tap on the text opens it again in the dialog.
        touch(editor.stickerView, MotionEvent.ACTION_DOWN, 50, 100);
        // Two downs and ups at the same point with no looper time between them make the double tap
        // on the text.
        touch(editor.stickerView, MotionEvent.ACTION_UP, 50, 100);
        touch(editor.stickerView, MotionEvent.ACTION_DOWN, 50, 100);
        touch(editor.stickerView, MotionEvent.ACTION_UP, 50, 100);
        idle();
        Dialog again = ShadowDialog.getLatestDialog();
        // A fresh dialog opens, filled with the current text.
        assertNotSame(input, again);
        EditText field = again.findViewById(R.id.sticker_input_text);
        assertEquals("Hi", field.getText().toString());
        field.setText("Hello");
        again.findViewById(R.id.sticker_input_ok).performClick();
        idle();
        assertEquals("Hello", text.getTextInfo().getText());
        // Editing changes the text sticker in place instead of adding one.
        assertEquals(2, stickers.getChildCount());

        // Touching a sticker selects it; Delete removes it.
        assertSame(text.getSticker(), editor.stickerView.getCurrentSticker());
        // The edited text is the current sticker, so Delete removes it and leaves the image.
        click(editor, R.id.sticker_delete);
        assertEquals(1, stickers.getChildCount());
        touch(editor.stickerView, MotionEvent.ACTION_DOWN, 50, 100);
        touch(editor.stickerView, MotionEvent.ACTION_UP, 50, 100);
        // A touch at the same point now falls on the image sticker and selects it.
        assertSame(image.getSticker(), editor.stickerView.getCurrentSticker());

        // Apply merges what is left into the photo.
        click(editor, R.id.sticker_apply);
        await(() -> editor.stickerView.isNoneSticker());
        // The merge ends off the main thread; once the stickers are cleared, the sticker's green
        // must appear in the photo at (50, 100).
        await(() -> Color.green(shown(editor.photoMain).getPixel(50, 100)) > 200);
    }

    @Test
    public void theStickerAddedLastIsCurrent_andItsIconsFlipScaleAndDeleteIt() throws Exception {
        final PhotoEditorActivity editor = photoEditor();
        addSticker(editor);
        addSticker(editor);
        ViewGroup stickers = editor.relativeStickerContainer;
        ImageStickerView first = (ImageStickerView) stickers.getChildAt(0);
        ImageStickerView second = (ImageStickerView) stickers.getChildAt(1);
        SeekBar alpha = editor.findViewById(R.id.seek_bar_alpha_for_sticker_view);
        // The listener is called with fromUser true, and only the current sticker, the one added
        // last, gets alpha 128.
        shadowOf(alpha).getOnSeekBarChangeListener().onProgressChanged(alpha, 128, true);
        assertEquals(128, second.getSticker().getDrawable().getAlpha());
        assertEquals(255, first.getSticker().getDrawable().getAlpha());
        click(editor, R.id.sticker_delete);
        assertEquals(1, stickers.getChildCount());
        // Delete removes the current second sticker, and the first keeps its place at child 0.
        assertSame(first, stickers.getChildAt(0));

        // Touched, the sticker shows its icons at its corners: delete, flip and zoom.
        tap(editor, 50, 100);
        // The corners come as x, y pairs: delete at c[0], c[1], flip at c[2], c[3], and zoom at
        // c[6], c[7], each drawn in its own colour.
        float[] c = first.corners();
        Bitmap shown = capture(editor, editor.stickerView);
        assertEquals(Color.rgb(244, 67, 54), shown.getPixel((int) c[0], (int) c[1]));
        assertEquals(Color.rgb(76, 175, 80), shown.getPixel((int) c[2], (int) c[3]));
        assertEquals(Color.rgb(33, 150, 243), shown.getPixel((int) c[6], (int) c[7]));

        // A press on the zoom icon outside the sticker keeps it selected; dragged outward, twice as
        // far from the centre, it doubles the sticker.
        float x = (c[0] + c[6]) / 2;
        // Delete and zoom sit on opposite corners, so their midpoint is the sticker's centre.
        float y = (c[1] + c[7]) / 2;
        // Before scaling, the magenta right strip does not reach 30 px right of the centre.
        assertFalse(magenta(shown.getPixel((int) x + 30, (int) y)));
        // The press lands 12 px beyond the zoom corner on both axes, outside the sticker, yet the
        // sticker tools stay up.
        touch(editor.layoutZoom, MotionEvent.ACTION_DOWN, c[6] + 12, c[7] + 12);
        idle();
        assertTrue(editor.findViewById(R.id.tools_sticker).isShown());
        // The target is centre + 2 × (press − centre); with a centre at 100 and a press at 130 it
        // is 160, twice as far out.
        touch(editor.layoutZoom, MotionEvent.ACTION_MOVE, 2 * c[6] + 24 - x, 2 * c[7] + 24 - y);
        touch(editor.layoutZoom, MotionEvent.ACTION_UP, 2 * c[6] + 24 - x, 2 * c[7] + 24 - y);
        shown = capture(editor, editor.stickerView);
        // At double size the magenta strip reaches 30 px right of the centre, and green lies 30 px
        // left of it.
        assertTrue(magenta(shown.getPixel((int) x + 30, (int) y)) && green(shown.getPixel((int) x - 30, (int) y)));

        // The corners moved with the scaling, so they are read again before the flip icon is
        // tapped.
        c = first.corners();
        tap(editor, c[2], c[3]);
        shown = capture(editor, editor.stickerView);
        // The flip mirrors the sticker, so green and magenta swap sides around the centre.
        assertTrue(green(shown.getPixel((int) x + 30, (int) y)) && magenta(shown.getPixel((int) x - 30, (int) y)));
        tap(editor, c[0], c[1]);
        assertTrue(editor.stickerView.isNoneSticker());
        // Once the last sticker is deleted, the sticker tools are no longer shown.
        assertFalse(editor.findViewById(R.id.tools_sticker).isShown());
    }

    private static boolean magenta(int pixel) {
        return Color.red(pixel) > 180 && Color.blue(pixel) > 180 && Color.green(pixel) < 80;
    }

    @Test
    public void effectsAndBlurResultsBecomeThePhoto() throws Exception {
        final PhotoEditorActivity editor = photoEditor();
        shadowOf(editor.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        click(editor, R.id.top_effects);
        // The effects screen is started after a delay, so the test waits for the request before
        // answering it.
        await(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = answer(editor, new Intent().putExtra(FilterEffectsActivity.EXTRA_RESULT_PATH, photo("e.jpg", 30, 20, 1)));
        assertEquals(112, request.requestCode);
        // The effects result uses request code 112, and its 30x20 file becomes the shown photo.
        await(() -> shown(editor.photoMain).getWidth() == 30);

        click(editor, R.id.top_blur);
        await(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        request = answer(editor, new Intent().putExtra("BUNDLE_KEY_PATH_FILE_BLUR", photo("f.jpg", 50, 20, 1)));
        assertEquals(BlurActivity.class.getName(), request.intent.getComponent().getClassName());
        // The blur screen uses request code 103, and its 50x20 file becomes the photo.
        assertEquals(103, request.requestCode);
        await(() -> shown(editor.photoMain).getWidth() == 50);
    }

    @Test
    public void savingWithEitherButtonWritesTheEditedPhoto() throws Exception {
        PhotoEditorActivity editor = photoEditor();
        for (int button : new int[]{R.id.withoutwatermark, R.id.withwatermark}) {
            Bitmap saved = save(editor, button);
            // Both buttons save the turned photo at 100 wide with its red half on top, as at (50,
            // 20).
            assertEquals(100, saved.getWidth());
            assertTrue(red(saved.getPixel(50, 20)));
        }
    }

    @Test
    public void backClosesTheTutorialThenThePanelThenAsksToLeave_andTheHintShowsOnce() throws Exception {
        PhotoEditorActivity editor = photoEditor();
        // The hint shows on the first launch, and the ad area starts with a plain Ad label.
        assertEquals(View.VISIBLE, editor.hint_ly.getVisibility());
        assertEquals("Ad", ((android.widget.TextView) ((ViewGroup) editor.findViewById(R.id.linear_ad)).getChildAt(0)).getText().toString());
        assertTrue(editor.photoTutZoom.isShown());
        editor.onBackPressed();
        // The first back closes only the tutorial.
        assertFalse(editor.photoTutZoom.isShown());
        click(editor, R.id.top_filter);
        editor.onBackPressed();
        // The second back closes the filter panel opened in between.
        assertFalse(editor.listFilter.isShowing());
        editor.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        // The third back asks before leaving, and the positive button finishes the activity.
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
        // A second launch no longer shows the hint, so it appears only once.
        assertEquals(View.GONE, photoEditor().hint_ly.getVisibility());
    }
}
