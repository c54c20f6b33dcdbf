/*
 * Blurs the photo with a two-pass box blur that runs again each time the seek bar moves. The
 * shared base class decodes the photo and calls addControls. The slider's listener then rebuilds
 * blurred from the unblurred photo and shows it. Apply reads blurred back through result().
 */
package kite.photo.frame.editor.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Blurs the photo (request 103): a box blur whose radius the seek bar sets. Apply returns the
 * blurred photo under "BUNDLE_KEY_PATH_FILE_BLUR".
 */
public class BlurActivity extends PhotoToolActivity {
    /**
     * The slider's maximum. At 25 the window is 51 pixels wide.
     */
    private static final int MAX_RADIUS = 25;
    private static final int START_RADIUS = 8;
    /**
     * The last blur shown. It stays null until the first progress change.
     */
    private Bitmap blurred;

    public static void start(Activity activity, String path, int requestCode) {
        start(activity, BlurActivity.class, path, requestCode);
    }

    @Override
    protected void addControls(LinearLayout controls) {
        SeekBar strength = new SeekBar(this);
        strength.setMax(MAX_RADIUS);
        strength.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each change blurs the unblurred photo again, so moving the slider back lowers
                // the blur instead of stacking it.
                showBlur(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        controls.addView(strength, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // The listener is set first, so moving from 0 to 8 fires showBlur(8) and the screen opens
        // already blurred.
        strength.setProgress(START_RADIUS);
    }

    private void showBlur(int radius) {
        // A radius of 0 gives a window of 1, so the result is an unchanged copy.
        blurred = boxBlur(photo, radius);
        photoView.setImageBitmap(blurred);
    }

    @Override
    protected Bitmap result() {
        return blurred;
    }

    @Override
    protected String resultExtra() {
        return "BUNDLE_KEY_PATH_FILE_BLUR";
    }

    /** Each pixel becomes the mean of the (2 radius + 1) square around it; edges repeat. */
    static Bitmap boxBlur(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        int[] pass = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        // The first pass blurs rows: h lines of w pixels, each starting w apart, with step 1. It
        // reads pixels and writes pass.
        blurLines(pixels, pass, h, w, w, 1, radius);
        // The second pass blurs columns: w lines of h pixels, each starting 1 apart, with step w.
        // It writes back into pixels, which then holds the final image.
        blurLines(pass, pixels, w, h, 1, w, radius);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Blurs lines of length len along step; line i starts at i * lineStart. Keeps a running sum of
     * each channel over the window.
     */
    private static void blurLines(int[] in, int[] out, int lines, int len, int lineStart, int step, int radius) {
        // For radius 8 the window is 17 pixels.
        int size = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStart;
            long[] sum = new long[4];
            // Primes the window for pixel 0. Indices below 0 clamp to the first pixel, so for
            // radius 8 that pixel counts 9 times.
            for (int k = -radius; k <= radius; k++) {
                add(sum, in[base + clamp(k, len) * step], 1);
            }
            for (int i = 0; i < len; i++) {
                // Each channel's sum is divided by size and truncated, then repacked as ARGB.
                out[base + i * step] = (int) (sum[0] / size) << 24 | (int) (sum[1] / size) << 16
                        | (int) (sum[2] / size) << 8 | (int) (sum[3] / size);
                // Slides the window one step: the pixel leaving on the left is removed and the one
                // entering on the right is added. Both are clamped at the line's ends.
                add(sum, in[base + clamp(i - radius, len) * step], -1);
                add(sum, in[base + clamp(i + radius + 1, len) * step], 1);
            }
        }
    }

    private static void add(long[] sum, int color, int sign) {
        // The unsigned shift keeps alpha in 0..255 even when its top bit sets the int's sign.
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * (color >> 16 & 0xFF);
        sum[2] += sign * (color >> 8 & 0xFF);
        sum[3] += sign * (color & 0xFF);
    }

    private static int clamp(int i, int len) {
        // For len 10, -3 maps to 0 and 12 maps to 9.
        return Math.max(0, Math.min(len - 1, i));
    }
}
