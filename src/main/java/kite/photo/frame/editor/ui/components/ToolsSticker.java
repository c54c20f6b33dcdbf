/*
 * Binds the sticker bar's delete, apply and add buttons to the activity, and its alpha slider to
 * the StickerView's current sticker. The add button opens the text dialog or the sticker picker,
 * depending on the Kind last passed to show. Visibility is stored at once in a volatile flag but
 * reaches the view through a post to its thread. As a result, isVisible can change before the view
 * does.
 */
package kite.photo.frame.editor.ui.components;

import android.view.View;
import android.widget.SeekBar;

import kite.photo.frame.editor.R;
import kite.photo.frame.editor.ui.activity.PhotoEditorActivity;
import kite.xiaopo.flying.sticker.StickerView;
import kite.xiaopo.flying.sticker.Sticker;

/**
 * The bar of the sticker and text tools: delete, apply, add another, and the current sticker's
 * alpha. setVisible may be called off the main thread, so the view change is posted.
 */
public class ToolsSticker {
    public enum Kind {
        STICKER, TEXT
    }

    private final PhotoEditorActivity activity;
    private final View layout;
    /**
     * Starts as STICKER, so add opens the sticker picker until show(Kind.TEXT) is called.
     */
    private Kind kind = Kind.STICKER;
    private volatile boolean visible;

    public ToolsSticker(PhotoEditorActivity activity, final StickerView stickerView) {
        this.activity = activity;
        this.layout = activity.findViewById(R.id.tools_sticker);
        ToolsTop.bind(activity, R.id.sticker_delete, true, activity::onStickerRemoveRequested);
        ToolsTop.bind(activity, R.id.sticker_apply, true, activity::onSaveRequested);
        ToolsTop.bind(activity, R.id.sticker_add, true, () -> {
            if (kind == Kind.TEXT) {
                this.activity.onAddText();
            } else {
                this.activity.onStickerPickerRequested();
            }
        });
        SeekBar alpha = activity.findViewById(R.id.seek_bar_alpha_for_sticker_view);
        alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Sticker sticker = stickerView.getCurrentSticker();
                // Only drags by the user change the alpha; progress set from code, or a drag with
                // no current sticker, leaves every drawable untouched.
                if (fromUser && sticker != null) {
                    sticker.getDrawable().setAlpha(progress);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void show(Kind kind) {
        this.kind = kind;
        setVisible(true);
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(final boolean visible) {
        this.visible = visible;
        this.layout.post(() -> layout.setVisibility(visible ? View.VISIBLE : View.GONE));
    }

    public void setLayoutVisibility(int visibility) {
        // Any value other than VISIBLE, INVISIBLE included, hides the bar as GONE.
        setVisible(visibility == View.VISIBLE);
    }
}
