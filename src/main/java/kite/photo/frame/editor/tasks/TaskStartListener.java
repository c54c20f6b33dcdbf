/*
 * Its default onStart passes the LoaderTask, which is a BackgroundTask, on to onTaskStart, so
 * implementers write only that method.
 */
package kite.photo.frame.editor.tasks;

import kite.photo.frame.editor.s.LoaderTask;

public interface TaskStartListener extends kite.photo.frame.editor.s.TaskStartListener {
    void onTaskStart(BackgroundTask task);

    @Override
    default void onStart(LoaderTask task) {
        onTaskStart(task);
    }
}
