/*
 * Receives the index of the chosen filmy item.
 */
package kite.photo.frame.editor.ui.listeners;

public interface FilmyToolsListener {
    void onFilmySelected(int index);
}
