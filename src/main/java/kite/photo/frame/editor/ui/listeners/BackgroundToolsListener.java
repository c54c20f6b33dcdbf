/*
 * Background callbacks: apply an image path, set a colour string, or pick an image.
 */
package kite.photo.frame.editor.ui.listeners;

public interface BackgroundToolsListener {
    void applyBackground(String path, boolean force);

    void setBackgroundColorFromString(String color);

    void pickImageForCollage();
}
