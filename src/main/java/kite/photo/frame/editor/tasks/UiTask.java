/*
 * The default run() calls onMainThread, so implementers supply only onMainThread.
 */
package kite.photo.frame.editor.tasks;

public interface UiTask extends kite.photo.frame.editor.s.UiTask {
    void onMainThread();

    @Override
    default void run() {
        onMainThread();
    }
}
