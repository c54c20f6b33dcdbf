package kite.photo.frame.editor.stickers;

import android.view.View;

/**
 * Gestures a sticker view reports: its body dragged (touch), its rotate and scale handles, and a
 * double tap on its body. Each callback gets the sticker view.
 */
public interface StickerGestureListener {
    void onRotateDown(View view);

    void onRotateMove(View view);

    void onRotateUp(View view);

    void onScaleDown(View view);

    void onScaleMove(View view);

    void onScaleUp(View view);

    void onTouchDown(View view);

    void onTouchMove(View view);

    void onTouchUp(View view);

    void onDoubleTap(View view);
}
