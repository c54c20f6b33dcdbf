/*
 * Three editor modes; ToolsTop picks the shown tools from these.
 */
package kite.photo.frame.editor.ui.enums;

public enum EditorType {
    PHOTO_EDITOR, PHOTO_COLLAGE, PHOTO_FRAME
}
