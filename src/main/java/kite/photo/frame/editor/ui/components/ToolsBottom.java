/*
 * Wires the bottom bar's buttons to the activity as ToolsBottomListener and switches which buttons
 * appear for a single photo or for a collage item. Plain buttons are bound through ToolsTop.bind.
 * The zoom buttons and the left and right rotate buttons share one touch listener that forwards
 * only presses and releases. Every visibility change goes through setVisibility, which notifies
 * the listener only when the state actually changes.
 */
package kite.photo.frame.editor.ui.components;

import android.view.MotionEvent;
import android.view.View;

import kite.photo.frame.editor.R;
import kite.photo.frame.editor.ui.activity.PhotoEditorActivity;
import kite.photo.frame.editor.ui.enums.ToolsTarget;
import kite.photo.frame.editor.ui.listeners.ToolsBottomListener;

/**
 * The bottom bar of the photo tools (change, rotate, flip, zoom) or of the selected collage item
 * (replace, rotate left and right, flip, zoom). Zooming, and turning a frame item, act while the
 * button is held, so those buttons report the press and the release (a cancel as a release), not
 * the moves of the finger between them.
 */
public class ToolsBottom {
    private final PhotoEditorActivity activity;
    private final View layout;
    private final ToolsBottomListener listener;

    public ToolsBottom(PhotoEditorActivity activity) {
        this.activity = activity;
        this.listener = activity;
        this.layout = activity.findViewById(R.id.tools_bottom);
        ToolsTop.bind(activity, R.id.bottom_change_photo, true, listener::onChangePhoto);
        // The single-photo rotate button is a plain click, so it reports a finished press as
        // ACTION_UP.
        ToolsTop.bind(activity, R.id.bottom_rotate, true, () -> listener.onRotatePhoto(MotionEvent.ACTION_UP));
        ToolsTop.bind(activity, R.id.bottom_replace, true, listener::onPickPhoto);
        ToolsTop.bind(activity, R.id.bottom_flip_h, true, listener::onFlipHorizontalTool);
        ToolsTop.bind(activity, R.id.bottom_flip_v, true, listener::onFlipVerticalTool);
        ToolsTop.bind(activity, R.id.bottom_close, true, listener::onBottomToolsHidden);
        View.OnTouchListener held = (view, event) -> {
            // A cancel is mapped to ACTION_UP so that a held zoom or turn is ended when the system
            // takes the gesture away.
            int action = event.getActionMasked() == MotionEvent.ACTION_CANCEL ? MotionEvent.ACTION_UP : event.getActionMasked();
            if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
                // Moves and other pointer actions are consumed but not forwarded; returning true
                // keeps this button receiving the rest of the gesture, including its release.
                return true;
            }
            int id = view.getId();
            if (id == R.id.bottom_zoom_in) {
                listener.onZoomInTouch(action);
            } else if (id == R.id.bottom_zoom_out) {
                listener.onZoomOutTouch(action);
            } else if (id == R.id.bottom_rotate_l) {
                listener.onRotateLeftTouch(action);
            } else {
                listener.onRotateRightTouch(action);
            }
            return true;
        };
        for (int id : new int[]{R.id.bottom_zoom_in, R.id.bottom_zoom_out, R.id.bottom_rotate_l, R.id.bottom_rotate_r}) {
            activity.findViewById(id).setOnTouchListener(held);
        }
    }

    public void show(ToolsTarget target) {
        boolean photo = target == ToolsTarget.FOR_PHOTO_EDITOR;
        // For a single photo, change and rotate are shown and replace and left/right rotate are
        // hidden; for a collage item it is the reverse. The flip and zoom buttons are left as they
        // were.
        for (int id : new int[]{R.id.bottom_change_photo, R.id.bottom_rotate}) {
            this.activity.findViewById(id).setVisibility(photo ? View.VISIBLE : View.GONE);
        }
        for (int id : new int[]{R.id.bottom_replace, R.id.bottom_rotate_l, R.id.bottom_rotate_r}) {
            this.activity.findViewById(id).setVisibility(photo ? View.GONE : View.VISIBLE);
        }
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void closeTools() {
        hide();
    }

    /**
     * Returns true only when the bar was showing and has just been hidden, so one Back press is
     * consumed per open bar.
     */
    public boolean handleBack() {
        if (this.layout.getVisibility() != View.VISIBLE) {
            return false;
        }
        hide();
        return true;
    }

    private void setVisibility(int visibility) {
        // This guard keeps repeated show or hide calls from firing onToolsBottomVisibility again.
        if (this.layout.getVisibility() != visibility) {
            this.layout.setVisibility(visibility);
            this.listener.onToolsBottomVisibility(visibility);
        }
    }
}
