/*
 * Exercises StickerView under Robolectric with native graphics, using one 100 x 100 image sticker
 * inside a RelativeLayout container with delete, zoom and flip icons. The tests turn and scale the
 * sticker through the zoom icon, press where icons were or were not last drawn, and drag it while
 * constrained. A third test counts stickers and removes them. One proxy implements both listener
 * interfaces, so view and sticker callbacks interleave in one log in call order.
 */
package kite.xiaopo.flying.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import kite.Touch;
import kite.photo.frame.editor.stickers.ImageStickerView;
import kite.photo.frame.editor.stickers.TextStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final StickerView view = new StickerView(activity);
    /**
     * Each callback name is appended with a space after it, hence the trailing space in the
     * expected log.
     */
    private final StringBuilder calls = new StringBuilder();

    /** A 100 x 100 sticker view, added to the view on the screen: centred at 200, 200. */
    private ImageStickerView addSticker() {
        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{StickerView.OnStickerOperationListener.class, ImageStickerView.Listener.class},
                (proxy, method, args) -> calls.append(method.getName()).append(' '));
        view.setOnStickerOperationListener((StickerView.OnStickerOperationListener) listener);
        Bitmap square = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.BLACK);
        // The zoom icon at position 3 is the one the first test grabs at the bottom-right corner,
        // (250, 250).
        view.setIcons(Arrays.asList(icon(0, new DeleteIconEvent(), square), icon(3, new ZoomIconEvent(), square), icon(1, new FlipHorizontallyEvent(), square)));
        activity.setContentView(view);
        RelativeLayout container = new RelativeLayout(activity);
        view.addView(container);
        ImageStickerView sticker = new ImageStickerView(activity);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        sticker.setMainImageBitmap(bitmap);
        sticker.setStickerListener((ImageStickerView.Listener) listener);
        container.addView(sticker);
        Touch.layout(view, 400);
        // Drawing places the icons, and the second test shows that presses hit icons only where
        // the last draw put them.
        view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        return sticker;
    }

    private BitmapStickerIcon icon(int position, StickerIconEvent event, Bitmap bitmap) {
        BitmapStickerIcon icon = new BitmapStickerIcon(new BitmapDrawable(activity.getResources(), bitmap), position);
        icon.setIconEvent(event);
        return icon;
    }

    /**
     * Gives the length of the edge between the first two corner points, which stays right when the
     * sticker is turned; for example, unturned at (150, 150) and (250, 150) it gives 100.
     */
    private static float width(float[] corners) {
        return (float) Math.hypot(corners[2] - corners[0], corners[3] - corners[1]);
    }

    @Test
    public void theZoomIconTurnsAndScalesTheStickerAboutItsCentre_notBelowTheMinimumWidth() {
        ImageStickerView sticker = addSticker();
        view.setMinScaleWidth(150);
        // The right-bottom corner (250, 250) is dragged a quarter turn round the centre, twice as far.
        Touch.drag(view, 1000, 250, 250, 100, 300);
        float[] corners = sticker.corners();
        assertEquals(100, corners[6], 0.01);
        assertEquals(300, corners[7], 0.01);
        assertEquals(200, width(corners), 0.01);
        assertEquals("onStickerAdded onStickerTouchedDown onRotateDown onScaleDown onRotateMove onScaleMove"
                + " onRotateUp onScaleUp onStickerZoomFinished ", calls.toString());

        view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        // At (190, 210) the distance from the centre falls to 14.1, a tenth, which would give
        // width 20; the minimum of 150 holds it there instead.
        Touch.drag(view, 2000, 100, 300, 190, 210);
        assertEquals(150, width(sticker.corners()), 0.01);
    }

    @Test
    public void iconsTakeAPressOnlyWhereTheyWereDrawn_andADraggedStickerKeepsItsCentreInside() {
        ImageStickerView sticker = addSticker();
        view.setShowIcons(false);
        // The icons are hidden but not yet redrawn, so this press outside the sticker, near the
        // zoom icon's corner, is still taken.
        assertTrue(Touch.send(view, MotionEvent.ACTION_DOWN, 1000, 260, 260));
        Touch.send(view, MotionEvent.ACTION_UP, 1001, 260, 260);
        view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        assertFalse(Touch.send(view, MotionEvent.ACTION_DOWN, 1100, 260, 260));

        view.setConstrained(true);
        // Unconstrained, the centre would move to (900, -300); constrained, it stops at the view's
        // edge, (400, 0).
        Touch.drag(view, 2000, 200, 200, 900, -300);
        float[] corners = sticker.corners();
        // Corners 0 and 6 are opposite, so their midpoint is the sticker's centre.
        assertEquals(400, (corners[0] + corners[6]) / 2, 0.01);
        assertEquals(0, (corners[1] + corners[7]) / 2, 0.01);
    }

    @Test
    public void stickerViewsInsideCountUntilAllAreRemoved() {
        RelativeLayout container = new RelativeLayout(activity);
        view.addView(container);
        assertTrue(view.isNoneSticker());
        container.addView(new ImageStickerView(activity));
        container.addView(new TextStickerView(activity));
        assertFalse(view.isNoneSticker());

        // Removal empties the container but keeps it as the view's first child.
        view.removeAllStickers();
        assertTrue(view.isNoneSticker());
        assertEquals(0, container.getChildCount());
        assertEquals(container, view.getChildAt(0));
    }
}
