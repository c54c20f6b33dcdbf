package kite.xiaopo.flying.sticker;

import android.graphics.drawable.Drawable;

/**
 * A sticker of {@link StickerView}, as an editor sticker view hands it on: its drawable holds the
 * alpha the view is drawn with.
 */
public class f_2 {
    private final Drawable drawable;

    public f_2(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable d() {
        return drawable;
    }
}
