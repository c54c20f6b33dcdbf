package kite.photo.frame.editor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ui.helpers.DeviceUtils;
import kite.photo.frame.editor.FontAssets;
import kite.photo.frame.editor.R;

/**
 * A screen that shows the photo at {@link #EXTRA_PATH} with the controls of one tool. Apply writes
 * the tool's result under {@link FontAssets#TEMP_DIR} and returns its path as RESULT_OK.
 */
abstract class PhotoToolActivity extends BaseActivity {
    static final String EXTRA_PATH = "EXTRA_PATH";
    protected Bitmap photo;
    protected ImageView photoView;

    static void start(Activity activity, Class<? extends PhotoToolActivity> screen, String path, int requestCode) {
        Intent intent = new Intent(activity, screen);
        intent.putExtra(EXTRA_PATH, path);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_activity_photo_tool);
        photoView = findViewById(R.id.screens_tool_photo);
        photo = BitmapFactory.decodeFile(getIntent().getStringExtra(EXTRA_PATH));
        photoView.setImageBitmap(photo);
        addControls(findViewById(R.id.screens_tool_controls));
        findViewById(R.id.screens_tool_apply).setOnClickListener(v -> apply());
    }

    /** Adds the tool's controls, which change what photoView shows. */
    protected abstract void addControls(LinearLayout controls);

    /** The photo as the controls show it. */
    protected abstract Bitmap result();

    /** The extra that carries the result's path. */
    protected abstract String resultExtra();

    private void apply() {
        String path = FontAssets.TEMP_DIR + getClass().getSimpleName() + "_" + System.currentTimeMillis() + ".jpg";
        if (DeviceUtils.saveBitmap(result(), path)) {
            setResult(RESULT_OK, new Intent().putExtra(resultExtra(), path));
        }
        finish();
    }
}
