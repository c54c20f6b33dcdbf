/*
 * Builds one tab button per StickerType in enum order, so a tab's child index equals its type's
 * ordinal. showPage sets the shared page field and fills the grid with that folder's asset names.
 * load and pick both read page to turn a bare name into an asset path, so a name only resolves on
 * the page it was listed from. The first page comes from BUNDLE_KEY_FIRST_TAB_NAME when
 * IS_SORT_TAB is true, otherwise from BUNDLE_KEY_STICKER_INDEX_PAGE, defaulting to 0.
 */
package kite.libsticker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;

import app.helpers.AppPrefs;
import app.ui.helpers.DeviceUtils;
import kite.libsticker.model.StickerType;
import kite.photo.frame.editor.FontAssets;
import kite.photo.frame.editor.R;
import kite.photo.frame.editor.ui.adapter.ImageGridAdapter;
import kite.photo.frame.editor.ui.activity.BaseActivity;

/**
 * The sticker picker: one page per {@link StickerType}, with the bundled stickers of
 * assets/stickers/&lt;folder&gt;. The chosen sticker is written under {@link FontAssets#TEMP_DIR} and
 * its path returned as RESULT_OK with the extra "BUNDLE_KEY_STICKER_PATH". The page shown is
 * remembered under the preference "STICKER_INDEX_PAGE".
 */
public class StickerActivityLibSticker extends BaseActivity {
    /**
     * Indexed by tab position and by ordinal, which match because values() keeps declaration
     * order.
     */
    private final StickerType[] types = StickerType.values();
    private LinearLayout tabs;
    private StickerType page;
    private final ImageGridAdapter stickers = new ImageGridAdapter(this, ImageView.ScaleType.FIT_CENTER) {
        @Override
        protected void bind(ImageView cell, String name) {
            // The full sticker asset is decoded again each time a cell is bound, and it is not
            // scaled down.
            cell.setImageBitmap(load(name));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_activity_sticker);
        tabs = findViewById(R.id.screens_sticker_tabs);
        GridView grid = findViewById(R.id.screens_sticker_grid);
        grid.setAdapter(stickers);
        grid.setOnItemClickListener((parent, view, position, id) -> pick(stickers.getItem(position)));
        for (final StickerType type : types) {
            Button tab = new Button(this);
            tab.setText(type.folder);
            // Each lambda captures its own type, so the button opens the page at that type's
            // ordinal.
            tab.setOnClickListener(v -> showPage(type.ordinal()));
            tabs.addView(tab);
        }
        Intent intent = getIntent();
        if (intent.getBooleanExtra("IS_SORT_TAB", false)) {
            // When IS_SORT_TAB is true, this requires the extra to hold a StickerType.
            showPage(((StickerType) intent.getSerializableExtra("BUNDLE_KEY_FIRST_TAB_NAME")).ordinal());
        } else {
            // The index must lie in 0 to types.length - 1, which is 0 to 3 with the four types.
            showPage(intent.getIntExtra("BUNDLE_KEY_STICKER_INDEX_PAGE", 0));
        }
    }

    private void showPage(int index) {
        page = types[index];
        AppPrefs.putInt("STICKER_INDEX_PAGE", index);
        // Child i is the button for types[i], because onCreate added them in that order. The
        // chosen tab is drawn fully opaque and the others at half alpha.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == index);
            tabs.getChildAt(i).setAlpha(i == index ? 1f : 0.5f);
        }
        try {
            // list() returns bare file names such as "heart.png", without the folder.
            stickers.setItems(Arrays.asList(getAssets().list("stickers/" + page.folder)));
        } catch (IOException e) {
            // A folder that cannot be listed clears the grid, so the previous page's stickers do
            // not stay.
            stickers.setItems(Collections.<String>emptyList());
        }
    }

    private Bitmap load(String name) {
        try (InputStream in = getAssets().open("stickers/" + page.folder + "/" + name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // On a null bitmap the cell stays empty, and saveBitmap returns false.
            return null;
        }
    }

    private void pick(String name) {
        // For example, the Emoji page and "smile.png" give TEMP_DIR + "sticker_Emoji_smile.png".
        // The ".png" suffix makes saveBitmap write PNG.
        String path = FontAssets.TEMP_DIR + "sticker_" + page.folder + "_" + name;
        if (DeviceUtils.saveBitmap(load(name), path)) {
            // If the save fails, no result is set, so the caller receives RESULT_CANCELED.
            setResult(RESULT_OK, new Intent().putExtra("BUNDLE_KEY_STICKER_PATH", path));
        }
        // The screen closes whether or not the save worked.
        finish();
    }
}
