/*
 * Applies a colour effect to the photo. Each button installs a ColorMatrixColorFilter on the photo
 * view as a preview. Apply then draws the photo through that same filter into a new bitmap, which
 * the shared base class saves and returns.
 */
package kite.photo.frame.editor.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.widget.Button;
import android.widget.LinearLayout;

import kite.photo.frame.editor.R;

/**
 * Colour effects for the photo: one button per effect (R.array.screens_effects), Apply returns the
 * photo with the chosen one under {@link #EXTRA_RESULT_PATH}.
 */
public class FilterEffectsActivity extends PhotoToolActivity {
    public static final String EXTRA_RESULT_PATH = "EXTRA_RESULT_PATH";

    /** In the order of R.array.screens_effects: original, grayscale, sepia, invert. */
    private static final float[][] EFFECTS = {
            null,
            {0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0, 0, 0, 1, 0},
            {0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0},
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0},
    };
    /**
     * The filter both shown and saved. Null means the original photo.
     */
    private ColorMatrixColorFilter filter;

    public static void start(Activity activity, String path, int requestCode) {
        start(activity, FilterEffectsActivity.class, path, requestCode);
    }

    @Override
    protected void addControls(LinearLayout controls) {
        String[] names = getResources().getStringArray(R.array.screens_effects);
        for (int i = 0; i < names.length; i++) {
            // Effects are matched to names by index, so the string array may have no more entries
            // than EFFECTS.
            final float[] effect = EFFECTS[i];
            Button button = new Button(this);
            button.setText(names[i]);
            button.setAllCaps(false);
            button.setOnClickListener(v -> {
                filter = effect == null ? null : new ColorMatrixColorFilter(new ColorMatrix(effect));
                // Only the view is tinted; photo itself stays untouched.
                photoView.setColorFilter(filter);
            });
            controls.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    @Override
    protected Bitmap result() {
        // A fresh ARGB bitmap the size of the photo, so the saved file keeps the photo's full
        // resolution.
        Bitmap out = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // With a null filter the paint draws the photo unchanged.
        paint.setColorFilter(filter);
        new Canvas(out).drawBitmap(photo, 0, 0, paint);
        return out;
    }

    @Override
    protected String resultExtra() {
        return EXTRA_RESULT_PATH;
    }
}
