package kite.photo.frame.editor.ui.components;

import kite.libsticker.model.StickerType;
import kite.photo.frame.editor.R;
import kite.photo.frame.editor.ui.activity.PhotoEditorActivity;

/**
 * The main bottom bar: add a sticker, add a text.
 */
public class ToolsMasterBottom {

    public ToolsMasterBottom(PhotoEditorActivity activity) {
        ToolsTop.bind(activity, R.id.master_sticker, true, activity::onStickerPickerRequested);
        ToolsTop.bind(activity, R.id.master_text, true, activity::onAddText);
    }

    /**
     * The sticker screen opens on that kind itself: the editor passes it in the sticker intent.
     */
    public void setFirstTab(StickerType type) {
    }
}
