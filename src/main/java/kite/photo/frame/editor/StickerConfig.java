package kite.photo.frame.editor;

/**
 * Sticker settings handed to the sticker screen.
 */
public class StickerConfig {

    /**
     * Goes into the sticker screen's extra "DEFAULT_ID". The bundled sticker screen has no
     * downloadable sticker sets, so it does not read it.
     */
    public static int getDefaultStickerId() {
        return 0;
    }
}
