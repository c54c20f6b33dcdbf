/*
 * One callback for a collage touch, with a fromSticker flag.
 */
package kite.photo.frame.editor.ui.listeners;

public interface CollageTouchListener {
    void onCollageTouched(boolean fromSticker);
}
