/*
 * ListOverlay passes the tapped overlay's index to onOverlaySelected.
 */
package kite.photo.frame.editor.ui.listeners;

public interface OverlayToolsListener {
    void onOverlaySelected(int index);
}
