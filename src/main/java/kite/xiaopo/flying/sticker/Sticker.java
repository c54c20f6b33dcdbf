package kite.xiaopo.flying.sticker;

import android.graphics.drawable.Drawable;

/**
 * A sticker of {@link StickerView}, as an editor sticker view hands it on: its drawable holds the
 * alpha the view is drawn with.
 */
public class Sticker {
    private final Drawable drawable;

    public Sticker(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
