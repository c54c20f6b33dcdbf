/*
 * DialogInputText passes a confirmed, non-blank TextInfo to onTextConfirmed.
 */
package kite.photo.frame.editor.ui.listeners;

import kite.photo.frame.editor.stickers.TextInfo;

public interface TextInputCallback {
    void onTextConfirmed(TextInfo textInfo);
}
