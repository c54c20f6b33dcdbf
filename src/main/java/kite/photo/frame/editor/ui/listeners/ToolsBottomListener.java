/*
 * Callbacks of ToolsBottom: the held zoom and left/right rotate buttons report ACTION_DOWN or
 * ACTION_UP, onRotatePhoto always receives ACTION_UP, and visibility is reported only on real
 * changes.
 */
package kite.photo.frame.editor.ui.listeners;

public interface ToolsBottomListener {
    void onToolsBottomVisibility(int visibility);

    void onRotateLeftTouch(int action);

    void onRotateRightTouch(int action);

    void onRotatePhoto(int action);

    void onZoomOutTouch(int action);

    void onZoomInTouch(int action);

    void onFlipVerticalTool();

    void onFlipHorizontalTool();

    void onChangePhoto();

    void onPickPhoto();

    void onBottomToolsHidden();
}
