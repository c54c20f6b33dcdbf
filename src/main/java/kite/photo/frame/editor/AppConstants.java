package kite.photo.frame.editor;

/**
 * Names of the bundled layer images. {@code String.format(locale, PREFIX + X_NAME, index)} gives
 * the image loader's URI of item {@code index} (from 0) of that kind, e.g. "assets://filter/filter_2.png".
 */
public class AppConstants {
    public static final String PREFIX = "assets://";
    public static final String FILTER_NAME = "filter/filter_%d.png";
    public static final String OVERLAY_NAME = "overlay/overlay_%d.png";
    public static final String SCRATCH_NAME = "scratch/scratch_%d.png";
    public static final String FILMY_NAME = "filmy/filmy_%d.png";
}
