/*
 * An AlertDialog carrying the exit message: the positive button finishes the given activity, the
 * negative button only dismisses it, and showDialog simply shows it.
 */
package kite.photo.frame.editor.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import kite.photo.frame.editor.R;

/**
 * Asks whether to leave the editor; Leave finishes it.
 */
public class ExitDialog extends AlertDialog {

    public ExitDialog(final Activity activity, int themeResId) {
        super(activity, themeResId);
        setMessage(activity.getString(R.string.exit_message));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.exit_leave), (dialog, which) -> activity.finish());
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.exit_stay), (dialog, which) -> dismiss());
    }

    public void showDialog() {
        show();
    }
}
