/*
 * Drives the editor in frame mode, opened by the start screen's third button with no picker
 * answer, through one session. The session covers the empty slot under the frame, a photo put into
 * the slot, rotate and zoom, another frame and its transparency, the selection outline, and both
 * saves. Like the other mode tests, it captures the zoom layout and waits for each step to change
 * what it draws, keeping the new drawing as the next baseline. It ends by checking that the first
 * back clears the bottom tools and the second back leaves.
 */
package kite.photo.frame.editor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import java.time.Duration;

import kite.photo.frame.editor.R;

import org.junit.Test;

public class FrameModeTest extends EditorTestBase {

    /** The pink of a selected slot's outline, also under a see-through frame. */
    private static boolean pink(int pixel) {
        // Blue must exceed green by more than 25, which the red and blue photo halves never do
        // together with red above 120, so only the outline's pink passes even when blended under a
        // frame at low alpha.
        return Color.red(pixel) > 120 && Color.blue(pixel) > Color.green(pixel) + 25;
    }

    @Test
    public void framedPhotoIsPickedTurnedZoomedReframedAndSaved() throws Exception {
        // A null picker result makes launch skip the answer, as the frame button starts no picker.
        final PhotoEditorActivity editor = launch(2, null);
        View canvas = editor.layoutZoom;
        // The first frame's bitmap is kept so a later reference comparison can tell when a
        // different frame is shown.
        Bitmap frame = shown(editor.frameView);
        Bitmap drawn = capture(editor, canvas);
        // The frame's opaque edge shows over the empty slot.
        assertEquals(frame.getPixel(1, 1), drawn.getPixel(1, 1));

        // A down and up at the centre select the slot, which the replace tool needs.
        touchMiddle(editor.mainView, MotionEvent.ACTION_DOWN);
        touchMiddle(editor.mainView, MotionEvent.ACTION_UP);
        click(editor, R.id.bottom_replace);
        answer(editor, picked(photo("a.jpg", 200, 100, 1)));
        drawn = changed(editor, canvas, drawn);
        // The 200x100 photo has its red left half nearest the centre, so five pixels left of the
        // middle must be red.
        assertTrue(red(drawn.getPixel(drawn.getWidth() / 2 - 5, drawn.getHeight() / 2)));

        // Each tool is pressed, held for 200 ms of looper time and released, which must change the
        // drawing.
        for (int tool : new int[]{R.id.bottom_rotate_l, R.id.bottom_zoom_in}) {
            touch(editor.findViewById(tool), MotionEvent.ACTION_DOWN);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            touch(editor.findViewById(tool), MotionEvent.ACTION_UP);
            drawn = changed(editor, canvas, drawn);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Another 200 ms after the release must leave the drawing as it was, so the tool stops
            // acting once the finger is up.
            assertTrue(drawn.sameAs(capture(editor, canvas)));
        }

        click(editor, R.id.top_frame);
        ((ViewGroup) editor.findViewById(R.id.collage_frames)).getChildAt(1).performClick();
        // The new frame (child 1) loads in the background, so this waits until the frame view
        // holds a different bitmap object.
        await(() -> shown(editor.frameView) != frame);
        assertNotSame(frame.getHeight(), shown(editor.frameView).getHeight());
        ((SeekBar) editor.findViewById(R.id.collage_frame_alpha)).setProgress(40);
        // Seek bar progress 40 gives a view alpha of 0.4.
        assertEquals(0.4f, editor.frameView.getAlpha(), 0.001f);
        editor.onBackPressed();

        // The selected slot's outline shows on the screen, not in the saves; the watermark shows
        // only in the save with it.
        assertTrue(pink(capture(editor, canvas).getPixel(canvas.getWidth() / 2, 1)));
        // Both saves are taken from the same state, so the brightness comparison isolates the
        // watermark.
        Bitmap saved = save(editor, R.id.withwatermark);
        Bitmap plain = save(editor, R.id.withoutwatermark);
        assertFalse(pink(saved.getPixel(saved.getWidth() / 2, 1)));
        assertTrue(watermarked(saved, plain));
        // The save keeps the chosen frame's own pixel size, not the screen size.
        assertEquals(shown(editor.frameView).getWidth(), saved.getWidth());
        assertEquals(shown(editor.frameView).getHeight(), saved.getHeight());
        editor.onBackPressed();
        // After the first back the bottom tools are no longer shown.
        assertFalse(editor.findViewById(R.id.tools_bottom).isShown());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }
}
