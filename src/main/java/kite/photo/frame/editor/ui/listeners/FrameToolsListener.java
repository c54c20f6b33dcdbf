/*
 * Receives a frame choice by path and position, and frame alpha changes.
 */
package kite.photo.frame.editor.ui.listeners;

public interface FrameToolsListener {
    void onFrameSelected(String path, int position);

    void onFrameAlphaChanged(float alpha);
}
