package kite.libsticker.model;

/**
 * The kinds of bundled stickers, one page each on the sticker screen, in this order.
 */
public enum StickerType {
    TATTOO("Tattoo"),
    EMOJI("Emoji"),
    LOVE("Love"),
    SHAPE("Shape");

    /**
     * The folder of the kind's stickers under assets/stickers, and its tab's label. For a sticker
     * whose path holds "Tattoo" the editor only logs a half-transparent alpha; it draws it opaque.
     */
    public final String folder;

    StickerType(String folder) {
        this.folder = folder;
    }
}
