/*
 * ListScratch passes the tapped scratch image's index to onScratchSelected.
 */
package kite.photo.frame.editor.ui.listeners;

public interface ScratchToolsListener {
    void onScratchSelected(int index);
}
