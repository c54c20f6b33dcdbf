/*
 * Starts a background load. run creates a fresh LoaderTask and executes it on AsyncTask's shared
 * thread pool with a BackgroundTask that points back here for its listener callbacks. It then
 * hands the started task to the optional start listener.
 */
package app.ui.helpers;

import android.os.AsyncTask;

import kite.photo.frame.editor.s.LoaderTask;
import kite.photo.frame.editor.s.TaskListener;
import kite.photo.frame.editor.s.TaskStartListener;
import kite.photo.frame.editor.s.UiTask;

class TaskRunner implements UiTask {
    final TaskStartListener startListener;
    final TaskListener taskListener;

    /**
     * The UiHelper argument is not kept.
     */
    TaskRunner(UiHelper helper, TaskListener taskListener, TaskStartListener startListener) {
        this.taskListener = taskListener;
        this.startListener = startListener;
    }

    public void run() {
        LoaderTask task = new LoaderTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BackgroundTask(this, null, task));
        if (this.startListener != null) {
            this.startListener.onStart(task);
        }
    }
}
