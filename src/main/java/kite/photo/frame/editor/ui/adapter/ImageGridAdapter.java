/*
 * Base adapter for grids of square image cells. Subclasses fill each cell in bind. setItems swaps
 * the list and refreshes the grid. getView builds a cell only when the grid has none to reuse.
 */
package kite.photo.frame.editor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.Collections;
import java.util.List;

import kite.photo.frame.editor.R;

/**
 * A grid of square image cells, one per item (a path or a name); {@link #bind} shows an item in its
 * cell. The cell's padding shows its background as a frame.
 */
public abstract class ImageGridAdapter extends BaseAdapter {
    private final Context context;
    private final ImageView.ScaleType scaleType;
    /**
     * Starts empty, so the grid shows nothing until setItems.
     */
    private List<String> items = Collections.emptyList();

    protected ImageGridAdapter(Context context, ImageView.ScaleType scaleType) {
        this.context = context;
        this.scaleType = scaleType;
    }

    public void setItems(List<String> items) {
        // The list is kept as given, not copied.
        this.items = items;
        notifyDataSetChanged();
    }

    protected abstract void bind(ImageView cell, String item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are cells this adapter made, so the cast holds.
        ImageView cell = (ImageView) convertView;
        if (cell == null) {
            cell = new ImageView(context);
            int size = context.getResources().getDimensionPixelSize(R.dimen.screens_picker_cell);
            cell.setLayoutParams(new GridView.LayoutParams(size, size));
            cell.setScaleType(scaleType);
            cell.setCropToPadding(true);
            // The padding is a sixteenth of the cell: a 96 px cell gets 6 px on each side.
            // Crop-to-padding keeps the image inside it.
            cell.setPadding(size / 16, size / 16, size / 16, size / 16);
        }
        // Runs for both new and reused cells. A reused cell shows its old item until bind replaces
        // it.
        bind(cell, items.get(position));
        return cell;
    }
}
