package kite.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A corner icon of the current sticker: its drawable, its corner (0 left-top, 1 right-top,
 * 2 left-bottom, 3 right-bottom) and the event it runs.
 */
public class BitmapStickerIcon {
    private final Drawable drawable;
    final int position;
    StickerIconEvent event;
    /** Centre of the icon, set each time it is drawn. */
    float x;
    float y;

    public BitmapStickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
    }

    public void setIconEvent(StickerIconEvent event) {
        this.event = event;
    }

    /** The icon's size in pixels (its drawable's width). */
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    void draw(Canvas canvas, float radius) {
        drawable.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
        drawable.draw(canvas);
    }
}
