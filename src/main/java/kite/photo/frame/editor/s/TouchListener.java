/*
 * Callback given the touched view and its MotionEvent through onClick.
 */
package kite.photo.frame.editor.s;

import android.view.MotionEvent;
import android.view.View;

public interface TouchListener {
    void onClick(View view, MotionEvent motionEvent);
}
