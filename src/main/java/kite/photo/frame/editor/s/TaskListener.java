package kite.photo.frame.editor.s;

public interface TaskListener {
    /** Main thread, after the work. */
    void onSuccess();

    /** Worker thread: the work itself. */
    void onFinished(boolean cancelled);
}
