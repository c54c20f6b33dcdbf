/*
 * Builds the top bar from the activity's editor type. Each button is bound to a ToolsTopListener
 * callback and is shown or hidden according to whether that mode offers it. The static bind helper
 * is also used by the bottom, sticker and master bars, so every bar button gets its visibility and
 * click action in the same way.
 */
package kite.photo.frame.editor.ui.components;

import android.view.View;

import kite.photo.frame.editor.R;
import kite.photo.frame.editor.ui.activity.PhotoEditorActivity;
import kite.photo.frame.editor.ui.enums.EditorType;
import kite.photo.frame.editor.ui.listeners.ToolsTopListener;

/**
 * The top tool bar. It offers in each mode only the tools that mode has: blur and effects for a
 * single photo, frames in frame mode, border, layout and background for a collage.
 */
public class ToolsTop {
    private final View layout;

    public ToolsTop(PhotoEditorActivity activity) {
        final ToolsTopListener listener = activity;
        EditorType type = activity.getEditorType();
        this.layout = activity.findViewById(R.id.tools_top);
        bind(activity, R.id.top_back, true, listener::onBackRequested);
        bind(activity, R.id.top_filter, true, listener::onFilterTool);
        bind(activity, R.id.top_overlay, true, listener::onOverlayTool);
        bind(activity, R.id.top_scratch, true, listener::onScratchTool);
        bind(activity, R.id.top_filmy, true, listener::onFilmyTool);
        // Blur and effects appear only in PHOTO_EDITOR, frame only in PHOTO_FRAME, and border,
        // layout and background only in PHOTO_COLLAGE; the remaining buttons appear in every mode.
        bind(activity, R.id.top_blur, type == EditorType.PHOTO_EDITOR, listener::onBlurTool);
        bind(activity, R.id.top_effects, type == EditorType.PHOTO_EDITOR, listener::onApplyEffects);
        bind(activity, R.id.top_frame, type == EditorType.PHOTO_FRAME, listener::onFrameTool);
        bind(activity, R.id.top_border, type == EditorType.PHOTO_COLLAGE, listener::onBorderTool);
        bind(activity, R.id.top_layout, type == EditorType.PHOTO_COLLAGE, listener::onLayoutTool);
        bind(activity, R.id.top_background, type == EditorType.PHOTO_COLLAGE, listener::onBackgroundTool);
        bind(activity, R.id.top_add_more, true, listener::onAddMore);
        bind(activity, R.id.top_save, true, listener::onSaveTool);
        this.layout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the button's visibility and click action together; a button that is not offered is made
     * GONE but still gets its action.
     */
    static void bind(PhotoEditorActivity activity, int id, boolean offered, final Runnable action) {
        View button = activity.findViewById(id);
        button.setVisibility(offered ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action.run();
            }
        });
    }

    /**
     * GONE and INVISIBLE both count as not showing.
     */
    public boolean isShowing() {
        return this.layout.getVisibility() == View.VISIBLE;
    }

    public void setLayoutVisibility(int visibility) {
        this.layout.setVisibility(visibility);
    }
}
