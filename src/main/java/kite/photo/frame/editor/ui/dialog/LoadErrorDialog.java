package kite.photo.frame.editor.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import kite.photo.frame.editor.R;

/** Tells the user that a chosen item could not be loaded. */
public class LoadErrorDialog {

    public static void showFor(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.layers_load_error)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
