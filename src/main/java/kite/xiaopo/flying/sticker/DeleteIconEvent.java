package kite.xiaopo.flying.sticker;

import android.view.MotionEvent;

/**
 * Delete icon event: releasing the icon removes the current sticker.
 */
public class DeleteIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.remove(stickerView.getCurrentSticker());
    }
}
