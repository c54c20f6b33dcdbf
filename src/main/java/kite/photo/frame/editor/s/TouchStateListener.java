/*
 * Callback for the phases of a touch (down, move, up and cancel), each given the view and its
 * MotionEvent.
 */
package kite.photo.frame.editor.s;

import android.view.MotionEvent;
import android.view.View;

public interface TouchStateListener {
    void onDown(View view, MotionEvent motionEvent);

    void onUp(View view, MotionEvent motionEvent);

    void onMove(View view, MotionEvent motionEvent);

    void onCancel(View view, MotionEvent motionEvent);
}
