package kite.photo.frame.editor;

import android.graphics.Bitmap;
import android.os.Environment;

/**
 * Font assets, the editor's folders and the photo handed between its steps.
 */
public class FontAssets {
    public static String primaryFont = "fonts/primary.ttf";
    public static String secondaryFont = "fonts/secondary.ttf";
    public static String FONT_PATH = primaryFont;
    /** The fonts the text dialog offers. */
    public static String[] FONTS = {primaryFont, secondaryFont};

    /** In the public Pictures folder, where an app may write its own pictures by path. */
    public static String OUTPUT_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/PhotoFrameEditor/";
    public static String TEMP_DIR = OUTPUT_DIR + ".temp/";

    /** The colours offered for stickers and text, as #RRGGBB. */
    public static String[] COLOR_ITEMS = {"#FFFFFF", "#000000", "#F44336", "#FFEB3B", "#4CAF50", "#2196F3", "#9C27B0"};

    public static Bitmap REDUCED_PHOTO;
}
