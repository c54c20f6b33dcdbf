package kite.photo.frame.editor.ui.adapter;

/**
 * Frame mode's collage: one photo slot, in layout 0, so the photo fills the canvas behind the
 * frame's window.
 */
public class CollageDefaults {
    public static int TOTAL_ITEMS = 1;
    public static int IMAGE_INDEX = 0;
}
