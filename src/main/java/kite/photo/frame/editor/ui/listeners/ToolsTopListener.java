/*
 * ToolsTop binds one top-bar button to each callback and hides the buttons of tools the editor
 * mode does not offer.
 */
package kite.photo.frame.editor.ui.listeners;

public interface ToolsTopListener {
    void onBackRequested();

    void onFilterTool();

    void onScratchTool();

    void onFilmyTool();

    void onOverlayTool();

    void onBlurTool();

    void onApplyEffects();

    void onSaveTool();

    void onAddMore();

    void onFrameTool();

    void onBorderTool();

    void onLayoutTool();

    void onBackgroundTool();
}
