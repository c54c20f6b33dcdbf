package kite.xiaopo.flying.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout that zooms its child between 1x and 8x with two fingers and pans it with one
 * while zoomed. Pinches are taken from the children; single touches only when no child took them.
 */
public class ZoomLayout extends FrameLayout {
    private static final float MAX_SCALE = 8f;

    private OnZoomListener listener;
    private boolean enableTouch;
    private float scale = 1f;
    private boolean pinching;
    private float pinchDistance;
    private float lastX;
    private float lastY;
    private float prevDx;
    private float prevDy;

    public ZoomLayout(Context context) {
        super(context);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Only sets the field: it is called from a worker thread. */
    public void setListener(OnZoomListener listener) {
        this.listener = listener;
    }

    /** Only sets the field: it is called from a worker thread. */
    public void setEnableTouch(boolean enableTouch) {
        this.enableTouch = enableTouch;
    }

    /** The scale the child was given from outside (the zoom buttons), where the next pinch starts. */
    public void setLastScale(float scale) {
        this.scale = scale;
    }

    public float getPrevDx() {
        return prevDx;
    }

    public float getPrevDy() {
        return prevDy;
    }

    /** The zoomed view. */
    public View getZoomedView() {
        return getChildAt(0);
    }

    /** Ends a button zoom: takes the child's scale, keeps it in bounds and reports it. */
    public void finishButtonZoom() {
        scale = getZoomedView().getScaleX();
        panBy(0, 0);
        listener.onScaleChanged(scale);
    }

    /** Back to 1x, centred. */
    public void reset() {
        scale = 1f;
        getZoomedView().setScaleX(1f);
        getZoomedView().setScaleY(1f);
        prevDx = 0;
        prevDy = 0;
        getZoomedView().setTranslationX(0);
        getZoomedView().setTranslationY(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableTouch) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            listener.onTouchDown();
            lastX = event.getX();
            lastY = event.getY();
        }
        return event.getPointerCount() > 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableTouch) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    pinch(distance(event));
                } else {
                    panBy(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (pinching) {
                    pinching = false;
                    listener.onScaleFinished(scale);
                }
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pinching = false;
                listener.onTouchUp();
                break;
            default:
                break;
        }
        return true;
    }

    private void pinch(float distance) {
        if (!pinching) {
            pinching = true;
            pinchDistance = distance;
            return;
        }
        float factor = distance / pinchDistance;
        pinchDistance = distance;
        scale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        getZoomedView().setScaleX(scale);
        getZoomedView().setScaleY(scale);
        panBy(0, 0);
        listener.onScale(factor);
        listener.onScaleChanged(scale);
    }

    /** Moves the child, keeping the zoomed child over the whole layout. */
    private void panBy(float dx, float dy) {
        View child = getZoomedView();
        float maxDx = child.getWidth() * (scale - 1) / 2;
        float maxDy = child.getHeight() * (scale - 1) / 2;
        prevDx = Math.max(-maxDx, Math.min(maxDx, child.getTranslationX() + dx));
        prevDy = Math.max(-maxDy, Math.min(maxDy, child.getTranslationY() + dy));
        child.setTranslationX(prevDx);
        child.setTranslationY(prevDy);
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
