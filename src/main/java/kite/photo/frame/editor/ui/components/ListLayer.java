package kite.photo.frame.editor.ui.components;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import kite.photo.frame.editor.AppConstants;
import kite.photo.frame.editor.R;
import kite.photo.frame.editor.ui.activity.PhotoEditorActivity;

/**
 * A panel over the editor listing the bundled images of one layer kind, each shown as its own
 * thumbnail. A tap hands the item's index to {@link #onItemSelected(int)}; the editor then loads
 * the image and keeps it here with {@link #setBitmap(Bitmap)}. The editor hides its top tools
 * while the panel is open, so closing it shows them again.
 */
public abstract class ListLayer extends BottomPanel {
    private final String nameFormat;
    private Bitmap bitmap;

    /**
     * @param layer      the editor's view of this layer; the editor itself puts the loaded image in it
     * @param nameFormat the kind's AppConstants name, e.g. AppConstants.FILTER_NAME
     */
    ListLayer(Activity activity, ImageView layer, String nameFormat) {
        super(activity, activity.findViewById(R.id.panel_container));
        this.nameFormat = nameFormat;
        build();
    }

    @Override
    void fill(LinearLayout layout) {
        LinearLayout items = addRow(layout, View.NO_ID);
        for (int i = 0; i < countItems(); i++) {
            final int index = i;
            String uri = String.format(Locale.getDefault(), AppConstants.PREFIX + nameFormat, i);
            addChoice(items, new BitmapDrawable(activity.getResources(), asset(uri)), v -> onItemSelected(index));
        }
    }

    /** The number of bundled images: the files in the asset folder of nameFormat. */
    private int countItems() {
        try {
            return activity.getAssets().list(new File(nameFormat).getParent()).length;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Tells the editor that the item at index was chosen. */
    protected abstract void onItemSelected(int index);

    public boolean isShowing() {
        return layout != null && layout.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean handleBack() {
        if (super.handleBack()) {
            ((PhotoEditorActivity) activity).getToolsTop().setLayoutVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The loaded layer image; null until an item was loaded. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Same as getBitmap(). */
    public Bitmap getCurrentBitmap() {
        return bitmap;
    }

    /** Lets go of the layer image; the panel is not used after this. */
    public void release() {
        bitmap = null;
    }
}
