/*
 * Lists the bundled overlay images under AppConstants.OVERLAY_NAME and passes a tapped item's
 * index to the activity, which must implement OverlayToolsListener.
 */
package kite.photo.frame.editor.ui.components;

import android.app.Activity;
import android.widget.ImageView;

import kite.photo.frame.editor.AppConstants;
import kite.photo.frame.editor.ui.listeners.OverlayToolsListener;

/** The overlay panel. */
public class ListOverlay extends ListLayer {

    public ListOverlay(Activity activity, ImageView layer) {
        super(activity, layer, AppConstants.OVERLAY_NAME);
    }

    @Override
    protected void onItemSelected(int index) {
        ((OverlayToolsListener) activity).onOverlaySelected(index);
    }
}
