/*
 * Selects the button set that ToolsBottom.show presents: single photo or collage item.
 */
package kite.photo.frame.editor.ui.enums;

public enum ToolsTarget {
    FOR_PHOTO_EDITOR, FOR_PHOTO_COLLAGE
}
