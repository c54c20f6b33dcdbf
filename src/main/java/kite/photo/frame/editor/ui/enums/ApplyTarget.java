/*
 * Six apply targets, from FILTER to OVERLAY; no fields or methods.
 */
package kite.photo.frame.editor.ui.enums;

public enum ApplyTarget {
    FILTER, BACKGROUND, FRAME, FILMY_OVERLAY, SCRATCHES, OVERLAY
}
