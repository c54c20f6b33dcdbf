/*
 * Opens the editor in photo, collage or frame mode. Photo and collage first run the image picker.
 * onActivityResult tells them apart by request code and passes the picked paths on. Frame mode
 * copies a bundled frame to a file and starts the editor at once.
 */
package kite.photo.frame.editor.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.ui.helpers.DeviceUtils;
import kite.photo.frame.editor.FontAssets;
import kite.photo.frame.editor.R;
import kite.photo.frame.editor.imagepicker.ui.imagepicker.ImagePicker;
import kite.photo.frame.editor.picker.model.PickedImage;
import kite.photo.frame.editor.ui.enums.EditorType;

/**
 * The app's start: opens the editor in one of its three modes.
 */
public class StartActivity extends BaseActivity {
    /**
     * Sent to the editor as strings. FRAME_NUMBER is the number of frame_N.png files in this
     * assets folder; parsed as 4, it gives frame_1 to frame_4.
     */
    static final String FRAME_FOLDER = "basic";
    static final String FRAME_NUMBER = "4";
    /**
     * The request codes that route each picker result in onActivityResult.
     */
    private static final int PICK_PHOTO = 1;
    private static final int PICK_COLLAGE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // A single photo for the plain editor.
        addButton(layout, R.string.start_photo, () -> pick(false, PICK_PHOTO, 1));
        // Up to four photos for a collage.
        addButton(layout, R.string.start_collage, () -> pick(true, PICK_COLLAGE, 4));
        addButton(layout, R.string.start_frame, this::openFrame);
        setContentView(layout);
    }

    private void addButton(LinearLayout layout, int text, final Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(view -> action.run());
        layout.addView(button);
    }

    /**
     * The picker reports back through onActivityResult under requestCode and closes itself when
     * done.
     */
    private void pick(boolean multiSelect, int requestCode, int limit) {
        ImagePicker.Builder builder = ImagePicker.create(this);
        builder.setMultiSelect(multiSelect);
        builder.setShowImages(true);
        builder.setShowFolders(true);
        builder.setLimit(limit);
        builder.setRequestCode(requestCode);
        builder.setFinishOnDone(true);
        builder.start();
    }

    private Intent editorIntent(EditorType type) {
        // Each mode's intent starts from this, with the mode under "BUNDLE_KEY_TYPE_PHOTO_EDITOR".
        return new Intent(this, PhotoEditorActivity.class).putExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR", type);
    }

    /**
     * The first bundled frame, written to a file, in the editor's frame mode.
     */
    private void openFrame() {
        // The frame is written to a fixed name, so each call overwrites the last copy.
        String path = FontAssets.TEMP_DIR + "frame.png";
        try (InputStream in = getAssets().open("frames/" + FRAME_FOLDER + "/frame_1.png")) {
            // If reading the asset or saving the file fails, the method returns and the editor
            // does not start.
            if (!DeviceUtils.saveBitmap(BitmapFactory.decodeStream(in), path)) {
                return;
            }
        } catch (IOException e) {
            return;
        }
        startActivity(editorIntent(EditorType.PHOTO_FRAME).putExtra("BUNDLE_KEY_PATH_FILE_FRAME", path)
                .putExtra("foldername", FRAME_FOLDER).putExtra("framenumber", FRAME_NUMBER));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no data, does nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        List<PickedImage> images = data.getParcelableArrayListExtra("ImagePickerImages");
        if (images == null || images.isEmpty()) {
            return;
        }
        if (requestCode == PICK_PHOTO) {
            // Only the first picked image is used.
            startActivity(editorIntent(EditorType.PHOTO_EDITOR).putExtra("BUNDLE_KEY_PATH_FILE_EDITOR", images.get(0).getPath()));
        } else if (requestCode == PICK_COLLAGE) {
            ArrayList<String> paths = new ArrayList<>();
            for (PickedImage image : images) {
                paths.add(image.getPath());
            }
            // The grid style is the number of photos: three picked gives BUNDLE_KEY_GRID_STYLE 3.
            // Editing starts at index 0.
            startActivity(editorIntent(EditorType.PHOTO_COLLAGE).putExtra("BUNDLE_KEY_LIST_IMG_PICK", paths)
                    .putExtra("BUNDLE_KEY_GRID_STYLE", paths.size()).putExtra("BUNDLE_KEY_IMAGE_INDEX", 0));
        }
    }
}
