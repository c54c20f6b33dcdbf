/*
 * A plain ImageView subclass with both standard constructors, so it can be created in code or
 * inflated from XML.
 */
package kite.xiaopo.flying.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * One image layer of the zoomed photo.
 */
public class ScaleImageView extends ImageView {
    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
