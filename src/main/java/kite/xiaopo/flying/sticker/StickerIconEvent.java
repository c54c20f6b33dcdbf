package kite.xiaopo.flying.sticker;

import android.view.MotionEvent;

/**
 * What a corner icon of {@link StickerView} does while it is pressed, dragged and released.
 */
public interface StickerIconEvent {
    default void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    default void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    void onActionUp(StickerView stickerView, MotionEvent event);
}
