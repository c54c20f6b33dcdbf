/*
 * An empty Activity base that the app's screens extend; it adds nothing.
 */
package kite.photo.frame.editor.ui.activity;

import android.app.Activity;

public class BaseActivity extends Activity {
}
