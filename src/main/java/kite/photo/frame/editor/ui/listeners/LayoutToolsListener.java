/*
 * ListLayout calls onItemLayoutClick with a layout index and onFitLayout with 0 or 1.
 */
package kite.photo.frame.editor.ui.listeners;

public interface LayoutToolsListener {
    void onItemLayoutClick(int index);

    void onFitLayout(int mode);

    void onCollageCorner(int corner);

    void onCollageSpace(int space);
}
