/*
 * Two image operations: BLUR and EFFECT.
 */
package kite.photo.frame.editor.ui.enums;

public enum ImageOperation {
    BLUR, EFFECT
}
