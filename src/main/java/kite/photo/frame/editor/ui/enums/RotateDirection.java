/*
 * Two rotation directions: ROTATE_L and ROTATE_R.
 */
package kite.photo.frame.editor.ui.enums;

public enum RotateDirection {
    ROTATE_L, ROTATE_R
}
