package kite.photo.frame.editor.ui.components;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import app.ui.helpers.UiHelper;
import kite.photo.frame.editor.AppConstants;

/**
 * A panel at the bottom of a container, shown with setLayoutVisibility and closed by back.
 * Whatever thread builds it, its views are built and changed on the main thread.
 */
abstract class BottomPanel {
    private static final int BACKGROUND = 0xE0212121;

    final Activity activity;
    final FrameLayout container;
    LinearLayout layout;
    private final Handler handler = new Handler(Looper.getMainLooper());

    BottomPanel(Activity activity, FrameLayout container) {
        this.activity = activity;
        this.container = container;
    }

    /** Adds the panel, hidden, at the bottom of the container. Subclasses call it last in their constructor. */
    final void build() {
        onMain(() -> {
            layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(BACKGROUND);
            // Touches on the panel stay off the canvas under it.
            layout.setClickable(true);
            layout.setVisibility(View.GONE);
            fill(layout);
            container.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        });
    }

    /** Adds the panel's views to its layout (main thread). */
    abstract void fill(LinearLayout layout);

    final void onMain(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            handler.post(work);
        }
    }

    public void setLayoutVisibility(final int visibility) {
        onMain(() -> layout.setVisibility(visibility));
    }

    /** Closes the panel when it is open. */
    public boolean handleBack() {
        if (layout != null && layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /** A scrolling row for the panel's choices. */
    LinearLayout addRow(LinearLayout layout, int id) {
        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        LinearLayout row = new LinearLayout(activity);
        row.setId(id);
        scroll.addView(row);
        layout.addView(scroll);
        return row;
    }

    void addChoice(LinearLayout row, Drawable drawable, View.OnClickListener onClick) {
        ImageView choice = new ImageView(activity);
        choice.setImageDrawable(drawable);
        choice.setOnClickListener(onClick);
        int size = UiHelper.dpToPx(activity, 56);
        int margin = UiHelper.dpToPx(activity, 4);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        row.addView(choice, params);
    }

    void addButton(LinearLayout row, int id, int text, View.OnClickListener onClick) {
        Button button = new Button(activity);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(onClick);
        row.addView(button);
    }

    /** A labelled slider that reports each change; slider and label sit in a row of their own, its parent. */
    SeekBar addSlider(LinearLayout layout, int id, int label, int progress, final Progress onChange) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText(label);
        title.setTextColor(Color.WHITE);
        SeekBar slider = new SeekBar(activity);
        slider.setId(id);
        slider.setProgress(progress);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onChange.onProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        row.addView(title);
        row.addView(slider);
        layout.addView(row);
        return slider;
    }

    interface Progress {
        void onProgress(int progress);
    }

    /** The bundled image at an assets:// URI, null when it can't be read. */
    Bitmap asset(String uri) {
        try (InputStream in = activity.getAssets().open(uri.substring(AppConstants.PREFIX.length()))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
