/*
 * Drives the editor in collage mode, opened by the start screen's second button (index 1) with
 * three picked photos, and checks that every collage control visibly changes what the collage
 * draws. Each step hands the last capture to the base class's changed helper, which waits until
 * the collage view draws differently and returns the new drawing as the next baseline. The second
 * test saves with and without the watermark, removes the sticker through its delete icon, and
 * leaves the editor.
 */
package kite.photo.frame.editor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import java.time.Duration;

import kite.photo.frame.editor.R;
import kite.photo.frame.editor.stickers.ImageStickerView;
import kite.photo.frame.editor.ui.config.CanvasSize;

import org.junit.Test;

public class CollageModeTest extends EditorTestBase {

    /**
     * The three photos are wide (200x100), tall (100x200) and square (120x120), all with EXIF
     * orientation 1, so none is turned on load.
     */
    private PhotoEditorActivity collage() throws Exception {
        return launch(1, picked(photo("a.jpg", 200, 100, 1), photo("b.jpg", 100, 200, 1), photo("c.jpg", 120, 120, 1)));
    }

    @Test
    public void layoutFitSlidersBackgroundsAndItemToolsChangeTheCollage() throws Exception {
        PhotoEditorActivity editor = collage();
        View collage = editor.rootCollage;
        // First baseline; every later changed call replaces it with the newest drawing, so each
        // step must alter the collage on its own.
        Bitmap drawn = capture(editor, collage);

        click(editor, R.id.top_border);
        ((SeekBar) editor.findViewById(R.id.collage_corner)).setProgress(40);
        // The corner seek bar's progress reaches the collage manager unchanged: 40 in, 40 out.
        assertEquals(40, editor.managerCollage.getCorner());
        drawn = changed(editor, collage, drawn);
        ((SeekBar) editor.findViewById(R.id.collage_space)).setProgress(30);
        drawn = changed(editor, collage, drawn);
        // Back closes the border panel before the layout tool's button is clicked.
        editor.onBackPressed();

        click(editor, R.id.top_layout);
        ((ViewGroup) editor.findViewById(R.id.collage_layouts)).getChildAt(2).performClick();
        // Choosing the third layout (child 2) must redraw the three photos in new slots.
        drawn = changed(editor, collage, drawn);
        click(editor, R.id.collage_fit);
        drawn = changed(editor, collage, drawn);
        editor.onBackPressed();

        click(editor, R.id.top_background);
        ((ViewGroup) editor.findViewById(R.id.collage_colors)).getChildAt(2).performClick();
        drawn = changed(editor, collage, drawn);
        ((ViewGroup) editor.findViewById(R.id.collage_backgrounds)).getChildAt(0).performClick();
        drawn = changed(editor, collage, drawn);
        click(editor, R.id.collage_gallery);
        // The gallery button starts a request for a result; answering it with a 50x50 photo must
        // change the background drawn behind the slots.
        answer(editor, picked(photo("d.jpg", 50, 50, 1)));
        drawn = changed(editor, collage, drawn);
        editor.onBackPressed();

        // A down and up at the centre of the main view select the item there, which brings up the
        // item tools such as rotate left.
        touchMiddle(editor.mainView, MotionEvent.ACTION_DOWN);
        touchMiddle(editor.mainView, MotionEvent.ACTION_UP);
        idle();
        assertTrue(editor.findViewById(R.id.bottom_rotate_l).isShown());
        click(editor, R.id.bottom_flip_h);
        drawn = changed(editor, collage, drawn);
        // Rotate reacts to the press itself, so no up is sent before the check.
        touch(editor.findViewById(R.id.bottom_rotate_l), MotionEvent.ACTION_DOWN);
        drawn = changed(editor, collage, drawn);
        touch(editor.findViewById(R.id.bottom_zoom_in), MotionEvent.ACTION_DOWN);
        // The zoom button is held for 200 ms of main-looper time before the up, so the change is
        // checked only after the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        touch(editor.findViewById(R.id.bottom_zoom_in), MotionEvent.ACTION_UP);
        drawn = changed(editor, collage, drawn);
        click(editor, R.id.bottom_replace);
        // Replace starts a picker; its 80x80 answer takes the selected item's place.
        answer(editor, picked(photo("e.jpg", 80, 80, 1)));
        changed(editor, collage, drawn);
    }

    @Test
    public void savingWritesTheCollageWithItsStickers_thenBackLeaves() throws Exception {
        PhotoEditorActivity editor = collage();
        addSticker(editor);
        // The save is as wide as the configured canvas, and the sticker must show green at its
        // centre.
        Bitmap saved = save(editor, R.id.withoutwatermark);
        assertEquals(CanvasSize.WIDTH, saved.getWidth());
        assertTrue(green(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2)));
        Bitmap watermarked = save(editor, R.id.withwatermark);
        // Two saves of the same collage differ near the bottom right only by the watermark, so the
        // watermarked one must be brighter there.
        assertTrue(watermarked(watermarked, saved));
        // Touched, the sticker shows its icons; its delete icon removes it.
        tap(editor, saved.getWidth() / 2f, saved.getHeight() / 2f);
        // Capturing runs a frame first, so the touched sticker is drawn before its corners are
        // read.
        capture(editor, editor.stickerView);
        float[] corners = ((ImageStickerView) editor.relativeStickerContainer.getChildAt(0)).corners();
        // The first corner pair is where the delete icon sits; tapping it leaves no sticker.
        tap(editor, corners[0], corners[1]);
        assertTrue(editor.stickerView.isNoneSticker());
        // With the sticker gone and no panel open, back finishes the activity.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }
}
