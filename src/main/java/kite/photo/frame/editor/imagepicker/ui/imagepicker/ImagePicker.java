package kite.photo.frame.editor.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;

import kite.photo.frame.editor.R;
import kite.photo.frame.editor.picker.model.PickedImage;

/**
 * Opens {@link ImagePickerActivity} for a result. It returns RESULT_OK with the ParcelableArrayList
 * extra "ImagePickerImages" of {@link PickedImage}.
 */
public class ImagePicker {

    public static Builder create(Activity activity) {
        return new Builder(activity);
    }

    /**
     * The picker's settings. It travels to the picker as one extra, so the picker reads the fields.
     */
    public static class Builder implements Serializable {
        private final transient Activity activity;
        int toolbarColor = Color.WHITE;
        int statusBarColor = Color.GRAY;
        int titleColor = Color.BLACK;
        int subtitleColor = Color.DKGRAY;
        int accentColor = Color.BLUE;
        int buttonColor = Color.LTGRAY;
        boolean multiSelect;
        boolean showImages = true;
        boolean showVideos;
        boolean showFolders = true;
        boolean finishOnDone = true;
        String albumsLabel;
        String galleriesLabel;
        String doneLabel;
        String limitMessage;
        int limit = 1;
        ArrayList<String> selected = new ArrayList<>();
        private int requestCode;

        Builder(Activity activity) {
            this.activity = activity;
            albumsLabel = activity.getString(R.string.screens_picker_albums);
            galleriesLabel = activity.getString(R.string.screens_picker_galleries);
            doneLabel = activity.getString(R.string.screens_picker_done);
            limitMessage = activity.getString(R.string.screens_picker_limit);
        }

        public Builder setToolbarColor(String color) {
            toolbarColor = Color.parseColor(color);
            return this;
        }

        public Builder setStatusBarColor(String color) {
            statusBarColor = Color.parseColor(color);
            return this;
        }

        public Builder setTitleColor(String color) {
            titleColor = Color.parseColor(color);
            return this;
        }

        public Builder setSubtitleColor(String color) {
            subtitleColor = Color.parseColor(color);
            return this;
        }

        /** The colour that marks the checked images. */
        public Builder setAccentColor(String color) {
            accentColor = Color.parseColor(color);
            return this;
        }

        public Builder setButtonColor(String color) {
            buttonColor = Color.parseColor(color);
            return this;
        }

        /** This picker has no camera tab; the editor always passes false. */
        public Builder setShowCameraTab(boolean show) {
            return this;
        }

        public Builder setMultiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder setShowImages(boolean show) {
            showImages = show;
            return this;
        }

        public Builder setShowVideos(boolean show) {
            showVideos = show;
            return this;
        }

        /** The title of the album list. */
        public Builder setAlbumsLabel(String label) {
            albumsLabel = label;
            return this;
        }

        /** The title of the image grid when folders are not shown. */
        public Builder setGalleriesLabel(String label) {
            galleriesLabel = label;
            return this;
        }

        public Builder setDoneLabel(String label) {
            doneLabel = label;
            return this;
        }

        /** Shown when the user picks past the limit. */
        public Builder setLimitMessage(String message) {
            limitMessage = message;
            return this;
        }

        /** The most images a multi-select pick returns. */
        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        /** The folder a camera tab would save to; this picker has no camera tab. */
        public Builder setFolderName(String folderName) {
            return this;
        }

        /** The images checked when the picker opens. */
        public Builder setSelected(ArrayList<PickedImage> images) {
            selected.clear();
            for (PickedImage image : images) {
                selected.add(image.getPath());
            }
            return this;
        }

        /** true: one album per folder, then its images; false: all images in one grid. */
        public Builder setShowFolders(boolean show) {
            showFolders = show;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /** true: Done closes the picker; false: Done only sets the result. */
        public Builder setFinishOnDone(boolean finish) {
            finishOnDone = finish;
            return this;
        }

        public void start() {
            Intent intent = new Intent(activity, ImagePickerActivity.class);
            intent.putExtra(ImagePickerActivity.EXTRA_CONFIG, this);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
