package kite.photo.frame.editor.ui.config;

import app.ui.helpers.DeviceUtils;

/**
 * The editor's canvas in pixels. It is as wide as the screen, so the square collage canvas fits
 * on it.
 */
public class CanvasSize {
    public static int WIDTH = DeviceUtils.getScreenMetrics().widthPixels;
    public static int HEIGHT = WIDTH;
}
