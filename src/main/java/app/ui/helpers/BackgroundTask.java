/*
 * Links a LoaderTask run to the TaskRunner that started it, and reports its end through the
 * runner's TaskListener. The pre-execute and update hooks only delegate to BaseTask.
 */
package app.ui.helpers;

import kite.photo.frame.editor.s.BaseTask;
import kite.photo.frame.editor.s.LoaderTask;

class BackgroundTask extends BaseTask {
    final LoaderTask task;
    final TaskRunner runner;

    BackgroundTask(TaskRunner runner, Object data, LoaderTask task) {
        super(data);
        this.runner = runner;
        this.task = task;
    }

    public void onPreExecute() {
        super.onPreExecute();
    }

    public void onUpdate(boolean z) {
        super.onUpdate(z);
    }

    public void onPostExecute() {
        super.onPostExecute();
        this.runner.taskListener.onSuccess();
    }

    public void onCancelled() {
        super.onCancelled();
        // Passes the cancel flag of the LoaderTask this object was given, not a flag of its own.
        this.runner.taskListener.onFinished(this.task.isCancelled());
    }
}
