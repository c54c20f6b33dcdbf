/*
 * Reads the ImagePicker.Builder from the intent, walks Pictures and then DCIM recursively into a
 * map from folder to sorted file paths, and shows either an album list or one flat grid, as
 * showFolders says. The Builder's selected list holds the checked state. toggle edits it, the
 * thumbnail adapter reads it to colour cells, updateCount shows its size, and onDone turns it into
 * PickedImage results. The scan runs in onCreate, before the adapters are built from albums.
 */
package kite.photo.frame.editor.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import kite.photo.frame.editor.R;
import kite.photo.frame.editor.picker.model.PickedImage;
import kite.photo.frame.editor.ui.adapter.ImageGridAdapter;

/**
 * Lists the image files of the public Pictures and DCIM folders, one album per folder, and returns
 * the checked ones. Started by {@link ImagePicker.Builder#start()}.
 */
public class ImagePickerActivity extends Activity {
    /**
     * The key under which ImagePicker.Builder.start puts the Builder.
     */
    static final String EXTRA_CONFIG = "ImagePickerConfig";
    /**
     * The shorter side, in pixels, that thumbnails are sampled down towards.
     */
    private static final int THUMB_SIZE = 200;

    private ImagePicker.Builder config;
    /**
     * A TreeMap keyed by File orders albums by their full path names.
     */
    private final Map<File, ArrayList<String>> albums = new TreeMap<>();
    /** The grid's cells: a thumbnail, framed in the accent colour while checked. */
    private final ImageGridAdapter thumbs = new ImageGridAdapter(this, ImageView.ScaleType.CENTER_CROP) {
        @Override
        protected void bind(ImageView cell, String path) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This first pass only fills outWidth and outHeight; no pixels are allocated.
            BitmapFactory.decodeFile(path, options);
            // For example, a 4000x3000 photo gives 3000 / 200 = 15. A file under 200 px on its
            // shorter side, or one that cannot be decoded (bounds -1), gives 0, which is raised to
            // 1.
            options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / THUMB_SIZE);
            options.inJustDecodeBounds = false;
            // Files the decoder cannot read, such as listed videos, give null and an empty cell.
            cell.setImageBitmap(BitmapFactory.decodeFile(path, options));
            cell.setBackgroundColor(config.selected.contains(path) ? config.accentColor : Color.TRANSPARENT);
        }
    };
    private ListView albumList;
    private GridView imageGrid;
    private TextView title;
    private TextView subtitle;
    private Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_activity_image_picker);
        // The Builder extra is required; config is read on every following step.
        config = (ImagePicker.Builder) getIntent().getSerializableExtra(EXTRA_CONFIG);
        albumList = findViewById(R.id.screens_picker_albums);
        imageGrid = findViewById(R.id.screens_picker_images);
        title = findViewById(R.id.screens_picker_title);
        subtitle = findViewById(R.id.screens_picker_subtitle);
        done = findViewById(R.id.screens_picker_done);

        getWindow().setStatusBarColor(config.statusBarColor);
        findViewById(R.id.screens_picker_toolbar).setBackgroundColor(config.toolbarColor);
        title.setTextColor(config.titleColor);
        subtitle.setTextColor(config.subtitleColor);
        done.setBackgroundColor(config.buttonColor);
        done.setText(config.doneLabel);
        done.setOnClickListener(v -> onDone());

        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        imageGrid.setAdapter(thumbs);
        // A tap toggles the path at that position in whatever list the grid is showing.
        imageGrid.setOnItemClickListener((parent, view, position, id) -> toggle(thumbs.getItem(position)));
        if (config.showFolders) {
            // A snapshot of the keys in TreeMap order, so a list position maps to the same folder
            // as its label, e.g. "Camera (42)".
            final ArrayList<File> folders = new ArrayList<>(albums.keySet());
            ArrayList<String> labels = new ArrayList<>();
            for (File folder : folders) {
                labels.add(folder.getName() + " (" + albums.get(folder).size() + ")");
            }
            albumList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
            albumList.setOnItemClickListener((parent, view, position, id) -> {
                File folder = folders.get(position);
                showImages(folder.getName(), albums.get(folder));
            });
            // In folder mode the screen opens on the album list.
            showAlbums();
        } else {
            // Every album's paths are joined in folder order, each folder keeping its own sorted
            // order.
            ArrayList<String> all = new ArrayList<>();
            for (ArrayList<String> images : albums.values()) {
                all.addAll(images);
            }
            showImages(config.galleriesLabel, all);
        }
    }

    /** Adds every folder under folder that holds wanted files as an album; hidden folders stay out. */
    private void scan(File folder) {
        File[] files = folder.listFiles();
        // listFiles returns null for a path that is not a directory or cannot be read; such roots
        // are skipped.
        if (files == null) {
            return;
        }
        // Only this folder's direct files go here; each subfolder becomes its own album.
        ArrayList<String> images = new ArrayList<>();
        for (File file : files) {
            // Lower-casing with Locale.ROOT makes "IMG.JPG" match and keeps the result the same
            // under any device locale.
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isDirectory()) {
                // Hidden folders are skipped; a name starting with a dot, such as the editor's
                // ".temp" folder, counts as hidden.
                if (!file.isHidden()) {
                    scan(file);
                }
            } else if (config.showImages && name.matches(".*\\.(jpe?g|png|webp|gif|bmp)")
                    || config.showVideos && name.matches(".*\\.(mp4|3gp|webm|mkv)")) {
                images.add(file.getAbsolutePath());
            }
        }
        if (!images.isEmpty()) {
            // The paths share one folder, so this sorts by file name in case-sensitive String
            // order.
            Collections.sort(images);
            albums.put(folder, images);
        }
    }

    private void showAlbums() {
        title.setText(config.albumsLabel);
        albumList.setVisibility(View.VISIBLE);
        imageGrid.setVisibility(View.GONE);
        updateCount();
    }

    private void showImages(String label, ArrayList<String> images) {
        thumbs.setItems(images);
        title.setText(label);
        albumList.setVisibility(View.GONE);
        imageGrid.setVisibility(View.VISIBLE);
        updateCount();
    }

    private void toggle(String path) {
        // A checked image is unchecked; in single select a new pick replaces the checked one.
        if (!config.selected.remove(path)) {
            if (!config.multiSelect) {
                // The list is cleared before the limit check, so with limit 1 a new pick replaces
                // the old one.
                config.selected.clear();
            }
            // For example, with limit 3 and three images checked, a fourth tap shows limitMessage
            // and adds nothing.
            if (config.selected.size() >= config.limit) {
                Toast.makeText(this, config.limitMessage, Toast.LENGTH_SHORT).show();
            } else {
                config.selected.add(path);
            }
        }
        // Redraws the cells so their frames follow the new selection.
        thumbs.notifyDataSetChanged();
        updateCount();
    }

    private void updateCount() {
        // The string resource gets the checked count and the limit as its two format arguments.
        subtitle.setText(getString(R.string.screens_picker_count, config.selected.size(), config.limit));
        // Done stays disabled until at least one image is checked.
        done.setEnabled(!config.selected.isEmpty());
    }

    private void onDone() {
        ArrayList<PickedImage> images = new ArrayList<>();
        // The result keeps the selection order, with preselected images first.
        for (String path : config.selected) {
            images.add(new PickedImage(path));
        }
        // When finishOnDone is false the picker stays open, and a later Done replaces this result.
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("ImagePickerImages", images));
        if (config.finishOnDone) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // In folder mode, Back from the grid returns to the album list; otherwise the picker
        // closes with whatever result has been set, or RESULT_CANCELED if none has.
        if (imageGrid.getVisibility() == View.VISIBLE && config.showFolders) {
            showAlbums();
        } else {
            super.onBackPressed();
        }
    }
}
