/*
 * Sticker bar actions: remove, save, open the picker, or add text.
 */
package kite.photo.frame.editor.ui.listeners;

public interface StickerToolsListener {
    void onStickerRemoveRequested();

    void onSaveRequested();

    void onStickerPickerRequested();

    void onAddText();
}
