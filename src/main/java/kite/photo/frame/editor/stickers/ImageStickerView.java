/*
 * Gives BaseStickerView a bitmap as its content. The content's size is the bitmap's pixel size,
 * and the bitmap is drawn at the content origin, so where it sits on screen comes only from the
 * base class's matrix.
 */
package kite.photo.frame.editor.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * An image sticker the user moves, scales and rotates.
 */
public class ImageStickerView extends BaseStickerView {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;

    public interface Listener extends StickerGestureListener {
    }

    public ImageStickerView(Context context) {
        super(context);
    }

    /**
     * Set this before the view is first sized or drawn, because both the sizing and the drawing
     * read the bitmap.
     */
    public void setMainImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setStickerListener(Listener listener) {
        setGestureListener(listener);
    }

    @Override
    float contentWidth() {
        return bitmap.getWidth();
    }

    @Override
    float contentHeight() {
        return bitmap.getHeight();
    }

    @Override
    void drawContent(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }
}
