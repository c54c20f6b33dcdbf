/*
 * A span that sets one given Typeface on the paint both when text is measured and when it is
 * drawn, so layout widths match what is rendered.
 */
package kite.photo.frame.editor;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * Draws the spanned text with the given Typeface.
 */
public class TypefaceSpan extends android.text.style.TypefaceSpan {
    private final Typeface typeface;

    public TypefaceSpan(String family, Typeface typeface) {
        // family goes to the framework span, but the overrides below set typeface directly.
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        // This replaces the paint's whole typeface.
        paint.setTypeface(typeface);
    }
}
