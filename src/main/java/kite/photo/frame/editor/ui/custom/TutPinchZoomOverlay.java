/*
 * A text view that is shown and hidden through its visibility. A tap on it calls closeTutorial,
 * which, like hideTutorial, sets it GONE.
 */
package kite.photo.frame.editor.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The pinch-zoom tutorial over the photo. A tap, or Back, closes it.
 */
public class TutPinchZoomOverlay extends TextView {

    public TutPinchZoomOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(view -> closeTutorial());
    }

    public void showTutorial() {
        setVisibility(View.VISIBLE);
    }

    public void hideTutorial() {
        setVisibility(View.GONE);
    }

    public void closeTutorial() {
        hideTutorial();
    }
}
