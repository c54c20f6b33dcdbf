/*
 * Receives the index of the chosen filter.
 */
package kite.photo.frame.editor.ui.listeners;

public interface FilterToolsListener {
    void onFilterSelected(int index);
}
