package kite.xiaopo.flying.sticker;

import android.view.MotionEvent;

/**
 * Flip icon event: releasing the icon mirrors the current sticker horizontally.
 */
public class FlipHorizontallyEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }
}
