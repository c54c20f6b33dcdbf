/*
 * Builds a new Dialog on each open, prefilled from a TextInfo, with a row of colour swatches and a
 * row of font samples that restyle the edit field. The chosen colour and font are held in this
 * object's fields, changed only through setColor and setFont. Every open resets those fields from
 * its TextInfo. OK combines them with the typed text into a new TextInfo for the callback.
 */
package kite.photo.frame.editor.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import kite.photo.frame.editor.FontAssets;
import kite.photo.frame.editor.R;
import kite.photo.frame.editor.stickers.TextInfo;
import kite.photo.frame.editor.ui.listeners.TextInputCallback;

/**
 * A dialog to type a text and choose its colour (FontAssets.COLOR_ITEMS) and font
 * (FontAssets.FONTS). Confirming a non-empty text hands it to the callback.
 */
public class DialogInputText {
    private final Activity activity;
    private final TextInputCallback callback;
    /**
     * The current style of the open dialog; setColor and setFont update each field together with
     * the preview, so the two always match.
     */
    private int color;
    private String fontPath;

    public DialogInputText(Activity activity, TextInputCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** Opens with an empty text, the first colour and the first font. */
    public void open() {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // COLOR_ITEMS entry must be a colour string it accepts.
        openWithText(new TextInfo("", Color.parseColor(FontAssets.COLOR_ITEMS[0]), FontAssets.FONTS[0]));
    }

    /** Opens prefilled with the text and style of a sticker. */
    public void openWithText(TextInfo textInfo) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.sticker_dialog_input_text);
        final EditText editText = dialog.findViewById(R.id.sticker_input_text);
        editText.setText(textInfo.getText());
        // Places the cursor after the prefilled text.
        editText.setSelection(textInfo.getText().length());
        // Applied before the option rows are built, so color and fontPath already hold the
        // sticker's style if the user picks nothing.
        setColor(editText, textInfo.getColor());
        setFont(editText, textInfo.getFontPath());

        LinearLayout colors = dialog.findViewById(R.id.sticker_input_colors);
        for (final String item : FontAssets.COLOR_ITEMS) {
            View swatch = addOption(colors, new View(activity));
            swatch.setBackgroundColor(Color.parseColor(item));
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setColor(editText, Color.parseColor(item));
                }
            });
        }
        LinearLayout fonts = dialog.findViewById(R.id.sticker_input_fonts);
        for (final String font : FontAssets.FONTS) {
            TextView sample = addOption(fonts, new TextView(activity));
            sample.setText(R.string.sticker_font_sample);
            // Each sample is drawn in the font it selects, loaded from assets as the dialog is
            // built.
            sample.setTypeface(Typeface.createFromAsset(activity.getAssets(), font));
            sample.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setFont(editText, font);
                }
            });
        }

        dialog.findViewById(R.id.sticker_input_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = editText.getText().toString();
                // A text made only of whitespace is refused with an error on the field and the
                // dialog stays open; an accepted text is passed on untrimmed.
                if (text.trim().isEmpty()) {
                    editText.setError(activity.getString(R.string.sticker_text_empty));
                    return;
                }
                dialog.dismiss();
                callback.onTextConfirmed(new TextInfo(text, color, fontPath));
            }
        });
        dialog.findViewById(R.id.sticker_input_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private <T extends View> T addOption(LinearLayout row, T option) {
        int size = activity.getResources().getDimensionPixelSize(R.dimen.sticker_option_size);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        // Each option is a square of sticker_option_size with a right margin of a quarter of that
        // size: 48 px options sit 12 px apart.
        params.rightMargin = size / 4;
        row.addView(option, params);
        return option;
    }

    private void setColor(EditText editText, int color) {
        this.color = color;
        editText.setTextColor(color);
    }

    private void setFont(EditText editText, String fontPath) {
        this.fontPath = fontPath;
        // Typeface.createFromAsset throws if the path does not name a font in the assets.
        editText.setTypeface(Typeface.createFromAsset(activity.getAssets(), fontPath));
    }
}
