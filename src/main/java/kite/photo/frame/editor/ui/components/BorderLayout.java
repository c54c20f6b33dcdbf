package kite.photo.frame.editor.ui.components;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import kite.photo.frame.editor.R;
import kite.photo.frame.editor.ui.ManagerCollage;
import kite.photo.frame.editor.ui.listeners.LayoutToolsListener;

/**
 * Sliders for the collage's corners, its space and its border. Built and set on the editor's
 * worker thread; the views are built and set on the main thread.
 */
public class BorderLayout extends BottomPanel {
    private SeekBar corner;
    private SeekBar space;
    private SeekBar border;

    public BorderLayout(Activity activity, FrameLayout container) {
        super(activity, container);
        build();
    }

    @Override
    void fill(LinearLayout layout) {
        final LayoutToolsListener listener = (LayoutToolsListener) activity;
        corner = addSlider(layout, R.id.collage_corner, R.string.collage_corner, 0, listener::onCollageCorner);
        space = addSlider(layout, R.id.collage_space, R.string.collage_space, 0, listener::onCollageSpace);
        border = addSlider(layout, R.id.collage_border, R.string.collage_border, 0, this::scaleBorder);
    }

    /**
     * The editor has no callback for the border: it scales the collage's view border, 100 being
     * its own size, so the background shows around it (or, above 100, the photos grow).
     */
    private void scaleBorder(int progress) {
        View viewBorder = ((ManagerCollage) activity.findViewById(R.id.manager_collage)).getViewBorder();
        viewBorder.setScaleX(progress / 100f);
        viewBorder.setScaleY(progress / 100f);
    }

    /** With one photo the space slider goes: the border slider does its job. */
    public void setSingleImageMode() {
        onMain(() -> ((View) space.getParent()).setVisibility(View.GONE));
    }

    public void setProgress(final int cornerProgress, final int spaceProgress, final int borderProgress) {
        onMain(() -> {
            corner.setProgress(cornerProgress);
            space.setProgress(spaceProgress);
            border.setProgress(borderProgress);
        });
    }

    public void setMaxProgress(final int cornerMax, final int spaceMax, final int borderMax) {
        onMain(() -> {
            corner.setMax(cornerMax);
            space.setMax(spaceMax);
            border.setMax(borderMax);
        });
    }
}
