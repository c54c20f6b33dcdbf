package kite.photo.frame.editor.stickers;

/**
 * One text sticker's text and style, as the text dialog sets them.
 */
public class TextInfo {
    private final String text;
    private final int color;
    private final String fontPath;

    /**
     * @param fontPath asset path of the font, one of FontAssets.FONTS
     */
    public TextInfo(String text, int color, String fontPath) {
        this.text = text;
        this.color = color;
        this.fontPath = fontPath;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    public String getFontPath() {
        return fontPath;
    }
}
