package kite.photo.frame.editor.tasks;

/**
 * The editor's side of kite.photo.frame.editor.s.TaskListener: doInBackground is the work on the
 * worker thread, onFinished the step on the main thread after it.
 */
public interface TaskListener extends kite.photo.frame.editor.s.TaskListener {
    void onFinished();

    void doInBackground(boolean cancelled);

    @Override
    default void onSuccess() {
        onFinished();
    }

    @Override
    default void onFinished(boolean cancelled) {
        doInBackground(cancelled);
    }
}
