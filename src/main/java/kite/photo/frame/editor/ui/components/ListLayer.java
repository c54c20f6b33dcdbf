package kite.photo.frame.editor.ui.components;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import kite.photo.frame.editor.AppConstants;
import kite.photo.frame.editor.R;

/**
 * A panel over the editor (in its R.id.mainView) listing the bundled images of one layer kind,
 * each shown as its own thumbnail. It starts hidden. A tap hands the item's index to
 * {@link #onItemSelected(int)}; the editor then loads the image and keeps it here with
 * {@link #setBitmap(Bitmap)}.
 */
public abstract class ListLayer {
    protected final Activity activity;
    private final View panel;
    private Bitmap bitmap;

    /**
     * @param layer      the editor's view of this layer; the editor itself puts the loaded image in it
     * @param nameFormat the kind's AppConstants name, e.g. AppConstants.FILTER_NAME
     */
    ListLayer(Activity activity, ImageView layer, String nameFormat, int titleResId) {
        this.activity = activity;
        ViewGroup container = activity.findViewById(R.id.mainView);
        LayoutInflater inflater = LayoutInflater.from(activity);
        panel = inflater.inflate(R.layout.layers_panel, container, false);
        ((TextView) panel.findViewById(R.id.layers_title)).setText(titleResId);
        ViewGroup items = panel.findViewById(R.id.layers_items);
        int count = countItems(nameFormat);
        for (int i = 0; i < count; i++) {
            final int index = i;
            ImageView item = (ImageView) inflater.inflate(R.layout.layers_item, items, false);
            item.setOnClickListener(v -> onItemSelected(index));
            ImageLoader.getInstance().displayImage(String.format(Locale.getDefault(), AppConstants.PREFIX + nameFormat, i), item);
            items.addView(item);
        }
        panel.setVisibility(View.GONE);
        container.addView(panel);
    }

    /** The number of bundled images: the files in the asset folder of nameFormat. */
    private int countItems(String nameFormat) {
        try {
            return activity.getAssets().list(new File(nameFormat).getParent()).length;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Tells the editor that the item at index was chosen. */
    protected abstract void onItemSelected(int index);

    public void setLayoutVisibility(int visibility) {
        panel.setVisibility(visibility);
    }

    public boolean isShowing() {
        return panel.getVisibility() == View.VISIBLE;
    }

    /** Closes the panel if it is open; returns whether it was. */
    public boolean handleBack() {
        if (isShowing()) {
            setLayoutVisibility(View.GONE);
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
