/*
 * Draws one grey-on-white thumbnail per collage layout for the given photo count, then offers
 * those thumbnails and Fill / Fit buttons as a bottom panel. The constructor renders every
 * thumbnail before calling build(), and fill() turns the list into one tappable choice per layout.
 * Each tap reports a layout index or a fit mode to the activity as LayoutToolsListener.
 */
package kite.photo.frame.editor.ui.components;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.ui.helpers.UiHelper;
import kite.photo.frame.editor.R;
import kite.photo.frame.editor.ui.ManagerCollage;
import kite.photo.frame.editor.ui.listeners.LayoutToolsListener;

/**
 * The collage layouts for the number of photos, and Fill / Fit for how photos sit in their cells.
 * Built on the editor's worker thread: the thumbnails are drawn there, the views on the main thread.
 */
public class ListLayout extends BottomPanel {
    /**
     * One bitmap per layout, kept in the order ManagerCollage.layouts returns them, so a
     * thumbnail's list index is the index later passed to onItemLayoutClick.
     */
    private final List<Bitmap> thumbnails = new ArrayList<>();

    public ListLayout(Activity activity, FrameLayout container, int totalItems) {
        super(activity, container);
        int size = UiHelper.dpToPx(activity, 56);
        // Each cell is inset by a twentieth of the thumbnail on every side, so neighbouring cells
        // are separated by twice that: at size 168 the inset is 8.4 px.
        float gap = size / 20f;
        Paint paint = new Paint();
        paint.setColor(Color.LTGRAY);
        for (RectF[] cells : ManagerCollage.layouts(totalItems)) {
            Bitmap thumbnail = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(thumbnail);
            canvas.drawColor(Color.WHITE);
            for (RectF cell : cells) {
                // Cell coordinates are scaled by size, so they are taken as fractions of the
                // collage: a cell spanning 0 to 0.5 across, at size 168, is drawn from 8.4 to 75.6
                // px.
                canvas.drawRect(cell.left * size + gap, cell.top * size + gap, cell.right * size - gap,
                        cell.bottom * size - gap, paint);
            }
            thumbnails.add(thumbnail);
        }
        build();
    }

    @Override
    void fill(LinearLayout layout) {
        // The activity must implement LayoutToolsListener, or this cast throws ClassCastException
        // when the panel is filled.
        final LayoutToolsListener listener = (LayoutToolsListener) activity;
        LinearLayout row = addRow(layout, R.id.collage_layouts);
        for (int i = 0; i < thumbnails.size(); i++) {
            final int index = i;
            addChoice(row, new BitmapDrawable(activity.getResources(), thumbnails.get(i)),
                    v -> listener.onItemLayoutClick(index));
        }
        LinearLayout buttons = new LinearLayout(activity);
        layout.addView(buttons);
        // Fill reports mode 0 and Fit reports mode 1 to onFitLayout.
        addButton(buttons, R.id.collage_fill, R.string.collage_fill, v -> listener.onFitLayout(0));
        addButton(buttons, R.id.collage_fit, R.string.collage_fit, v -> listener.onFitLayout(1));
    }

    /** Takes the panel out of its container. */
    public void release() {
        // The removal is passed through onMain, in line with views changing only on the main
        // thread while this panel is built on the worker thread.
        onMain(() -> container.removeView(layout));
    }
}
