/*
 * Shows a message dialog with a positive and a negative button. It does nothing when the activity
 * is null or already finishing.
 */
package kite.photo.frame.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogUtils {

    public static void showTwoButtonDialog(Activity activity, int messageResId, String positiveText, String negativeText,
                                           DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // messageResId must be a string resource. A null listener still lets its button close the
        // dialog.
        new AlertDialog.Builder(activity)
                .setMessage(messageResId)
                .setPositiveButton(positiveText, positive)
                .setNegativeButton(negativeText, negative)
                .show();
    }
}
