/*
 * Bottom panel of collage backgrounds. It has a row of colour swatches and a row of bundled images
 * ending in a gallery button. Each choice calls the activity through BackgroundToolsListener.
 */
package kite.photo.frame.editor.ui.components;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;

import kite.photo.frame.editor.FontAssets;
import kite.photo.frame.editor.R;
import kite.photo.frame.editor.ui.listeners.BackgroundToolsListener;

/**
 * The collage's backgrounds: colours, the bundled images assets://background/bg_1.png ..
 * bg_4.png, and a photo from the gallery. It sits in the editor's panel container.
 */
public class ListBackground extends BottomPanel {
    /**
     * The number of bg_N.png assets, numbered from 1.
     */
    private static final int BACKGROUNDS = 4;

    public ListBackground(Activity activity) {
        // The activity must already contain R.id.panel_container when this is constructed.
        super(activity, activity.findViewById(R.id.panel_container));
        build();
    }

    @Override
    void fill(LinearLayout layout) {
        // The activity must implement BackgroundToolsListener, or this cast throws.
        final BackgroundToolsListener listener = (BackgroundToolsListener) activity;
        LinearLayout colors = addRow(layout, R.id.collage_colors);
        // Each colour string goes through Color.parseColor, which throws on a format it can't
        // read.
        for (final String color : FontAssets.COLOR_ITEMS) {
            addChoice(colors, new ColorDrawable(Color.parseColor(color)), v -> listener.setBackgroundColorFromString(color));
        }
        LinearLayout images = addRow(layout, R.id.collage_backgrounds);
        for (int i = 1; i <= BACKGROUNDS; i++) {
            // Built as bg_1.png to bg_4.png. The same URI is used for the thumbnail and sent when
            // the choice is tapped.
            final String uri = "assets://background/bg_" + i + ".png";
            addChoice(images, new BitmapDrawable(activity.getResources(), asset(uri)), v -> listener.applyBackground(uri, false));
        }
        // The gallery button comes after the bundled images, in the same row.
        addButton(images, R.id.collage_gallery, R.string.collage_gallery, v -> listener.pickImageForCollage());
    }
}
