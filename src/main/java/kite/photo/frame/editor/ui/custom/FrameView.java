package kite.photo.frame.editor.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import kite.photo.frame.editor.R;

/**
 * Shows the frame over the photo (fit and centred, ImageView's default).
 */
public class FrameView extends ImageView {

    public FrameView(Context context) {
        super(context);
    }

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The height the frame may take: the height of the editor's scrolling area, 0 before that is
     * laid out.
     */
    public int getHeightFrameView() {
        View area = getRootView().findViewById(R.id.lockscroll_view);
        return area == null ? 0 : area.getHeight();
    }
}
