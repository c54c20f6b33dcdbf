package kite.photo.frame.editor.ui.listeners;

public interface LayoutToolsListener {
    void onItemDecorationClick(int index);

    void onFitLayout(int index);

    void onCollageTool(int corner);

    void onCollageAlign(int space);
}
