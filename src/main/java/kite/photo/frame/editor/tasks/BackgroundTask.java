package kite.photo.frame.editor.tasks;

import android.os.AsyncTask;

/**
 * The editor's name for the tasks UiHelper starts (they are kite.photo.frame.editor.s.LoaderTask).
 */
public abstract class BackgroundTask extends AsyncTask<Object, Void, Object> {
}
