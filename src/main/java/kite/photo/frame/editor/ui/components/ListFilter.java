package kite.photo.frame.editor.ui.components;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import kite.photo.frame.editor.AppConstants;
import kite.photo.frame.editor.ui.listeners.FilterToolsListener;

/**
 * The filter panel. Its layer image is never null: until a filter is chosen, and after reset(),
 * it is a 1x1 transparent bitmap (no filter), because the editor rescales it unchecked.
 */
public class ListFilter extends ListLayer {

    public ListFilter(Activity activity, ImageView layer) {
        super(activity, layer, AppConstants.FILTER_NAME);
        reset();
    }

    @Override
    protected void onItemSelected(int index) {
        ((FilterToolsListener) activity).onFilterSelected(index);
    }

    /** Back to no filter. */
    public void reset() {
        setBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
    }
}
