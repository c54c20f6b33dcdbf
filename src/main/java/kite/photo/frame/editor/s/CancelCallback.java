/*
 * Callback with one method, onCancel, taking and returning nothing.
 */
package kite.photo.frame.editor.s;

public interface CancelCallback {
    void onCancel();
}
