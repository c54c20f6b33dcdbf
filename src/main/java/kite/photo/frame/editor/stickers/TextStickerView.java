/*
 * Gives BaseStickerView a block of text. setTextInfo splits the text into lines and sets the
 * paint's colour and font. contentWidth, contentHeight and drawContent all measure with that
 * paint, so the sticker's box grows with the longest line and with the number of lines.
 */
package kite.photo.frame.editor.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A text sticker the user moves, scales and rotates, drawn from a {@link TextInfo}: one line per
 * line of the text, in its colour and font.
 */
public class TextStickerView extends BaseStickerView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float padding;
    private TextInfo textInfo;
    private String[] lines;

    public interface Listener extends StickerGestureListener {
    }

    public TextStickerView(Context context) {
        super(context);
        paint.setTextSize(32 * getResources().getDisplayMetrics().scaledDensity);
        padding = 8 * getResources().getDisplayMetrics().density;
    }

    /**
     * Call this before the first sizing or drawing, which read the lines and the paint.
     */
    public void setTextInfo(TextInfo textInfo) {
        this.textInfo = textInfo;
        lines = textInfo.getText().split("\n");
        paint.setColor(textInfo.getColor());
        paint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), textInfo.getFontPath()));
        invalidate();
    }

    public TextInfo getTextInfo() {
        return textInfo;
    }

    public void setStickerListener(Listener listener) {
        setGestureListener(listener);
    }

    @Override
    float contentWidth() {
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        return width + 2 * padding;
    }

    @Override
    float contentHeight() {
        // For 3 lines with a font spacing of 40 and padding of 8, the height is 3*40 + 16 = 136.
        return lines.length * paint.getFontSpacing() + 2 * padding;
    }

    @Override
    void drawContent(Canvas canvas) {
        for (int index = 0; index < lines.length; index++) {
            // The baseline of line i is its top (padding + i*spacing) minus the ascent, which is
            // negative, so the glyphs start just inside the top padding.
            canvas.drawText(lines[index], padding, padding - paint.ascent() + index * paint.getFontSpacing(), paint);
        }
    }
}
