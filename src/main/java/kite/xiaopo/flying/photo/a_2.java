package kite.xiaopo.flying.photo;

/**
 * Listener of {@link ZoomLayout}.
 */
public interface a_2 {
    /** A touch was released. */
    void a();

    /** A pinch finished at this scale. */
    void a(float scale);

    /** A touch went down. */
    void b();

    /** The scale changed. */
    void b(float scale);

    /** The scale factor of one pinch step. */
    void c(float scaleFactor);
}
