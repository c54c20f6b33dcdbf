/*
 * Host interface with one no-argument callback, onEmptyAction.
 */
package kite.photo.frame.editor.tasks;

public interface LoadingHost {
    void onEmptyAction();
}
