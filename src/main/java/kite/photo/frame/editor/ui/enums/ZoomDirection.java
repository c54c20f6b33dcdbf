/*
 * Two zoom directions: ZOOM_IN and ZOOM_OUT.
 */
package kite.photo.frame.editor.ui.enums;

public enum ZoomDirection {
    ZOOM_IN, ZOOM_OUT
}
