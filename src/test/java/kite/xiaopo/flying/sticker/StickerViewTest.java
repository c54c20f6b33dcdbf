package kite.xiaopo.flying.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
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
    private final Bitmap screen = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);

    /** A square, its left half in one colour and its right half in another. */
    private BitmapDrawable drawable(int size, int left, int right) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(right);
        Paint paint = new Paint();
        paint.setColor(left);
        new Canvas(bitmap).drawRect(0, 0, size / 2f, size, paint);
        return new BitmapDrawable(activity.getResources(), bitmap);
    }

    private int pixelAt(f_2 sticker, float x, float y) {
        screen.eraseColor(0);
        view.draw(new Canvas(screen));
        float[] point = {x, y};
        sticker.matrix.mapPoints(point);
        return screen.getPixel((int) point[0], (int) point[1]);
    }

    private b_2 icon(int position, StickerIconEvent event) {
        b_2 icon = new b_2(drawable(40, Color.BLACK, Color.BLACK), position);
        icon.a(event);
        return icon;
    }

    private void tap(b_2 icon, long time) {
        view.draw(new Canvas(screen));
        Touch.drag(view, time, icon.x, icon.y);
    }

    @Test
    public void touchSelectsDragsScalesRotatesFlipsAndDeletesTheSticker() {
        final StringBuilder calls = new StringBuilder();
        view.a((StickerView.a_2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{StickerView.a_2.class}, (proxy, method, args) -> calls.append(method.getName())));
        b_2 close = icon(0, new c_2());
        b_2 flip = icon(1, new e_2());
        view.setIcons(Arrays.asList(close, icon(3, new i()), flip));
        Touch.layout(view, 400);
        f_2 sticker = new f_2(drawable(100, Color.RED, Color.BLUE));
        view.addSticker(sticker);
        assertFalse(view.e());

        Touch.drag(view, 1000, 200, 200, 230, 210, 250, 220);
        float[] center = sticker.center();
        assertEquals(250, center[0], 0.01);
        assertEquals(220, center[1], 0.01);

        // The right-bottom corner (300, 270) is dragged a quarter turn round the centre, twice as far
        view.draw(new Canvas(screen));
        Touch.drag(view, 2000, 300, 270, 150, 320);
        float[] corners = sticker.corners();
        assertEquals(0, corners[2] - corners[0], 0.01);
        assertEquals(200, corners[3] - corners[1], 0.01);

        assertEquals(Color.RED, pixelAt(sticker, 25, 50));
        tap(flip, 3000);
        assertEquals(Color.BLUE, pixelAt(sticker, 25, 50));

        tap(close, 4000);
        assertTrue(view.e());
        assertEquals("agbcdf", calls.toString());
    }

    @Test
    public void stickerViewsInsideCountUntilAllAreRemoved() {
        RelativeLayout container = new RelativeLayout(activity);
        view.addView(container);
        assertTrue(view.e());
        container.addView(new ImageStickerView(activity));
        container.addView(new TextStickerView(activity));
        assertFalse(view.e());

        view.f();
        assertTrue(view.e());
        assertEquals(0, container.getChildCount());
        assertEquals(container, view.getChildAt(0));
    }
}
