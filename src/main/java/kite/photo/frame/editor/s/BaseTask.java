package kite.photo.frame.editor.s;

/**
 * One run of work handed to a LoaderTask. Subclasses override the steps they need; the LoaderTask
 * says on which thread each step runs.
 */
public class BaseTask {
    protected final Object data;

    public BaseTask(Object data) {
        this.data = data;
    }

    public void onPreExecute() {
    }

    public void onUpdate(boolean z) {
    }

    public void onPostExecute() {
    }

    public void onCancelled() {
    }
}
