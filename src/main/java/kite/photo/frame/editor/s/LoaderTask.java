package kite.photo.frame.editor.s;

import kite.photo.frame.editor.tasks.BackgroundTask;

/**
 * Runs the BaseTask it is given. Its steps' meanings differ from AsyncTask's: the step's
 * onPreExecute() and then onCancelled() run on the worker thread (onCancelled is the step that
 * reports to the listener's background work), and onPostExecute() runs on the main thread
 * afterwards. A task cancelled before it ends skips onPostExecute().
 */
public class LoaderTask extends BackgroundTask {

    @Override
    protected Object doInBackground(Object... params) {
        BaseTask step = (BaseTask) params[0];
        step.onPreExecute();
        step.onCancelled();
        return step;
    }

    @Override
    protected void onPostExecute(Object step) {
        ((BaseTask) step).onPostExecute();
    }
}
