/*
 * Work with no arguments or result, started through run().
 */
package kite.photo.frame.editor.s;

public interface UiTask {
    void run();
}
