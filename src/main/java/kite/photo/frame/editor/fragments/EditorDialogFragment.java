package kite.photo.frame.editor.fragments;

import android.app.DialogFragment;

/**
 * A dialog shown over the editor; Back closes it.
 */
public class EditorDialogFragment extends DialogFragment {

    public void close() {
        dismiss();
    }
}
