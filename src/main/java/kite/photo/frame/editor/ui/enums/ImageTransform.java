/*
 * Three image transforms: ROTATE, FLIP_H and FLIP_V.
 */
package kite.photo.frame.editor.ui.enums;

public enum ImageTransform {
    ROTATE, FLIP_H, FLIP_V
}
