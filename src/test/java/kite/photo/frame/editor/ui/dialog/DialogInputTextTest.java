/*
 * Runs the text-input dialog under Robolectric through one session. Empty text is refused and the
 * dialog stays open. Typed text with a picked colour and font is confirmed and closes it.
 * Reopening with that result confirms the same style again.
 */
package kite.photo.frame.editor.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import kite.photo.frame.editor.FontAssets;
import kite.photo.frame.editor.R;
import kite.photo.frame.editor.stickers.TextInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogInputTextTest {

    /**
     * Joins the text, the colour integer and the font path into one string, so one assertion
     * checks all three.
     */
    private static String style(TextInfo info) {
        return info.getText() + info.getColor() + info.getFontPath();
    }

    @Test
    public void returnsTheTypedTextWithItsStyleAndRefusesAnEmptyOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<TextInfo> confirmed = new ArrayList<>();
        // Each confirmed result is appended, so the list's size counts confirmations and its order
        // follows them.
        DialogInputText dialogInputText = new DialogInputText(activity, confirmed::add);

        dialogInputText.open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText editText = dialog.findViewById(R.id.sticker_input_text);
        assertEquals("", editText.getText().toString());
        dialog.findViewById(R.id.sticker_input_ok).performClick();
        assertTrue(confirmed.isEmpty());
        assertTrue(dialog.isShowing());

        // Swatches and fonts are picked by child index, and the expected value shows that indices
        // 2 and 1 map to the same entries of FontAssets.COLOR_ITEMS and FontAssets.FONTS.
        editText.setText("Hello");
        ((ViewGroup) dialog.findViewById(R.id.sticker_input_colors)).getChildAt(2).performClick();
        ((ViewGroup) dialog.findViewById(R.id.sticker_input_fonts)).getChildAt(1).performClick();
        dialog.findViewById(R.id.sticker_input_ok).performClick();
        assertFalse(dialog.isShowing());
        String expected = "Hello" + Color.parseColor(FontAssets.COLOR_ITEMS[2]) + FontAssets.FONTS[1];
        assertEquals(expected, style(confirmed.get(0)));

        // Reopening with the earlier result must preset all three values, so pressing OK with no
        // edits adds an equal second entry.
        dialogInputText.openWithText(confirmed.get(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.sticker_input_ok).performClick();
        assertEquals(expected, style(confirmed.get(1)));
    }
}
