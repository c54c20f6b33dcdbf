/*
 * Two collage sources: PHOTO_COLLAGE and PHOTO_FRAME.
 */
package kite.photo.frame.editor.ui.enums;

public enum CollageSource {
    PHOTO_COLLAGE, PHOTO_FRAME
}
