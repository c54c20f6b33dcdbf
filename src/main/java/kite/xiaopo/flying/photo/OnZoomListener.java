package kite.xiaopo.flying.photo;

/**
 * Listener of {@link ZoomLayout}.
 */
public interface OnZoomListener {
    /** A touch was released. */
    void onTouchUp();

    /** A pinch finished at this scale. */
    void onScaleFinished(float scale);

    /** A touch went down. */
    void onTouchDown();

    /** The scale changed. */
    void onScaleChanged(float scale);

    /** The scale factor of one pinch step. */
    void onScale(float scaleFactor);
}
