/*
 * Tests the image and text sticker views. Each sticker is laid inside a 400 px parent, gets
 * synthetic touches from Touch, and is checked through its matrix and drawn pixels. One dynamic
 * proxy implements both listener interfaces and records each callback's name in calls, so tests
 * can assert the exact order of events. checkDragTapAndBorder runs the checks both kinds share and
 * then clears calls, so later assertions see only their own events.
 */
package kite.photo.frame.editor.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kite.Touch;
import kite.photo.frame.editor.FontAssets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();
    /**
     * Every listener call is recorded by name; the handler returns add's true, which void methods
     * ignore.
     */
    private final Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{ImageStickerView.Listener.class, TextStickerView.Listener.class},
            (proxy, method, args) -> calls.add(method.getName()));

    private void place(BaseStickerView sticker) {
        RelativeLayout parent = new RelativeLayout(activity);
        parent.addView(sticker);
        // A 400 px square parent; the sticker starts with its content centre at (200, 200).
        Touch.layout(parent, 400);
    }

    private float[] map(BaseStickerView sticker, float x, float y) {
        float[] point = {x, y};
        // Maps a point from the sticker's content coordinates to parent pixels through its matrix
        // field.
        sticker.matrix.mapPoints(point);
        return point;
    }

    private static Bitmap draw(View view) {
        // Same size as the parent, so pixel positions match the mapped points.
        Bitmap screen = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen;
    }

    /** Drag, double tap, a touch beside the sticker, and its border and handles shown and hidden. */
    private void checkDragTapAndBorder(BaseStickerView sticker) {
        float w = sticker.contentWidth();
        float h = sticker.contentHeight();
        // Down at (200, 200), moves to (220, 210) and (230, 220), up there: a net shift of (30,
        // 20) moves the content centre to (230, 220).
        Touch.drag(sticker, 1000, 200, 200, 220, 210, 230, 220);
        float[] center = map(sticker, w / 2, h / 2);
        assertEquals(230, center[0], 0.01);
        assertEquals(220, center[1], 0.01);
        // Down at 1100 comes 94 ms after the last up at 1006, so this tap counts as a double tap.
        Touch.drag(sticker, 1100, 230, 220);
        assertEquals(Arrays.asList("onTouchDown", "onTouchMove", "onTouchMove", "onTouchUp",
                "onTouchDown", "onDoubleTap", "onTouchUp"), calls);
        // (5, 5) lies outside the moved sticker, so the down is not consumed.
        assertFalse(Touch.send(sticker, MotionEvent.ACTION_DOWN, 2000, 5, 5));

        // Six units past the content's bottom-right corner, where the border line is drawn.
        float[] corner = map(sticker, w + 6, h + 6);
        sticker.setBorderVisibility(true);
        assertEquals(0xFF2196F3, draw(sticker).getPixel((int) corner[0], (int) corner[1]));
        sticker.setBorderVisibility(false);
        assertEquals(0, draw(sticker).getPixel((int) corner[0], (int) corner[1]));
        calls.clear();
    }

    @Test
    public void imageStickerMovesRotatesScalesAndShowsItsBorder() {
        ImageStickerView sticker = new ImageStickerView(activity);
        // A 100x100 red image, so content (100, 0) and (100, 100) are the right-top and
        // right-bottom corners.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        sticker.setMainImageBitmap(bitmap);
        sticker.setStickerListener((ImageStickerView.Listener) listener);
        place(sticker);
        checkDragTapAndBorder(sticker);

        // Handles are shown with the border, so it is turned on before they are dragged.
        sticker.setBorderVisibility(true);
        // Right-top handle at (280, 170): a quarter turn round the centre (230, 220)
        Touch.drag(sticker, 3000, 280, 170, 280, 270);
        // Right-top was (50, -50) from the centre; a quarter turn clockwise gives (50, 50), so
        // (280, 270).
        float[] top = map(sticker, 100, 0);
        assertEquals(280, top[0], 0.01);
        assertEquals(270, top[1], 0.01);
        // Right-bottom handle, now at (180, 270), dragged twice as far from the centre
        Touch.drag(sticker, 4000, 180, 270, 130, 320);
        // After the turn, right-bottom sits at (-50, 50) from the centre; dragging to (-100, 100)
        // doubles the scale.
        float[] bottom = map(sticker, 100, 100);
        assertEquals(130, bottom[0], 0.01);
        assertEquals(320, bottom[1], 0.01);
        assertEquals(Arrays.asList("onRotateDown", "onRotateMove", "onRotateUp",
                "onScaleDown", "onScaleMove", "onScaleUp"), calls);
    }

    @Test
    public void textStickerDrawsItsTextMovesAndShowsItsBorder() {
        TextStickerView sticker = new TextStickerView(activity);
        // Red text in the first bundled font.
        sticker.setTextInfo(new TextInfo("Hello", Color.RED, FontAssets.FONTS[0]));
        sticker.setStickerListener((TextStickerView.Listener) listener);
        place(sticker);
        checkDragTapAndBorder(sticker);

        int[] pixels = new int[400 * 400];
        draw(sticker).getPixels(pixels, 0, 400, 0, 0, 400, 400);
        // Over 50 pure red pixels shows the text was drawn in its colour; edges are blended, so
        // only a count is checked.
        assertTrue(Arrays.stream(pixels).filter(pixel -> pixel == Color.RED).count() > 50);
    }
}
