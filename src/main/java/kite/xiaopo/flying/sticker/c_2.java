package kite.xiaopo.flying.sticker;

import android.view.MotionEvent;

/**
 * Delete icon event: releasing the icon removes the current sticker.
 */
public class c_2 implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.b(stickerView.getCurrentSticker());
    }
}
