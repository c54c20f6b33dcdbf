/*
 * Callback that receives a LoaderTask through its single onStart method.
 */
package kite.photo.frame.editor.s;

public interface TaskStartListener {
    void onStart(LoaderTask task);
}
