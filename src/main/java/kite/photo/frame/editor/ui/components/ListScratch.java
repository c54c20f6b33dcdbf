/*
 * Lists the bundled scratch images under AppConstants.SCRATCH_NAME and passes a tapped item's
 * index to the activity, which must implement ScratchToolsListener.
 */
package kite.photo.frame.editor.ui.components;

import android.app.Activity;
import android.widget.ImageView;

import kite.photo.frame.editor.AppConstants;
import kite.photo.frame.editor.ui.listeners.ScratchToolsListener;

/** The scratch panel. */
public class ListScratch extends ListLayer {

    public ListScratch(Activity activity, ImageView layer) {
        super(activity, layer, AppConstants.SCRATCH_NAME);
    }

    @Override
    protected void onItemSelected(int index) {
        ((ScratchToolsListener) activity).onScratchSelected(index);
    }
}
