/*
 * Shows the photo at the given path and a line of text naming that path.
 */
package kite.photo.frame.editor.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import kite.photo.frame.editor.R;

/**
 * Shows the photo the editor saved, at the extra "BUNDLE_KEY_PHOTO_SAVED_PATH", and where it is.
 */
public class SavedPhotoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_activity_saved_photo);
        // The same path is both decoded for the image and passed as the argument of the
        // R.string.screens_saved_to text.
        String path = getIntent().getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH");
        ((ImageView) findViewById(R.id.screens_saved_photo)).setImageBitmap(BitmapFactory.decodeFile(path));
        ((TextView) findViewById(R.id.screens_saved_path)).setText(getString(R.string.screens_saved_to, path));
    }
}
