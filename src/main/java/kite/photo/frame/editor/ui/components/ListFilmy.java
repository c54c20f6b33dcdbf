/*
 * The filmy panel. It passes each selected index on to the activity.
 */
package kite.photo.frame.editor.ui.components;

import android.app.Activity;
import android.widget.ImageView;

import kite.photo.frame.editor.AppConstants;
import kite.photo.frame.editor.ui.listeners.FilmyToolsListener;

/** The filmy panel. */
public class ListFilmy extends ListLayer {

    public ListFilmy(Activity activity, ImageView layer) {
        super(activity, layer, AppConstants.FILMY_NAME);
    }

    /**
     * The activity must implement FilmyToolsListener.
     */
    @Override
    protected void onItemSelected(int index) {
        ((FilmyToolsListener) activity).onFilmySelected(index);
    }
}
