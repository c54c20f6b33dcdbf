/*
 * Bottom panel that lists the bundled frames and sets the frame's opacity. The constructor reads
 * every thumbnail, then calls build. fill then turns each URI and its thumbnail into a choice that
 * reports the frame through FrameToolsListener.
 */
package kite.photo.frame.editor.ui.components;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kite.photo.frame.editor.R;
import kite.photo.frame.editor.model.FrameItem;
import kite.photo.frame.editor.ui.listeners.FrameToolsListener;

/**
 * The bundled frames assets://frames/{folderName}/frame_1.png .. frame_{frameNumber}.png (the
 * editor's frame list is always null), and the frame's opacity. Built on the editor's worker
 * thread: the thumbnails are read there, the views built on the main thread.
 */
public class ListFrame extends BottomPanel {
    /**
     * uris and thumbnails run in parallel: index i of each is frame i + 1.
     */
    private final List<String> uris = new ArrayList<>();
    private final List<Bitmap> thumbnails = new ArrayList<>();

    public ListFrame(Activity activity, FrameLayout container, List<FrameItem> frames, String folderName,
                     String frameNumber) {
        super(activity, container);
        // frameNumber is parsed as a count. For "4" it gives frame_1 to frame_4, and text that is
        // not a number throws NumberFormatException.
        for (int i = 1; i <= Integer.parseInt(frameNumber); i++) {
            String uri = "assets://frames/" + folderName + "/frame_" + i + ".png";
            uris.add(uri);
            // Thumbnails are read here, before build. A frame that can't be read adds null,
            // keeping the lists aligned.
            thumbnails.add(asset(uri));
        }
        // Called last, after both lists are filled, because fill reads them.
        build();
    }

    @Override
    void fill(LinearLayout layout) {
        final FrameToolsListener listener = (FrameToolsListener) activity;
        LinearLayout row = addRow(layout, R.id.collage_frames);
        for (int i = 0; i < uris.size(); i++) {
            // A final copy, so each click reports its own index.
            final int position = i;
            addChoice(row, new BitmapDrawable(activity.getResources(), thumbnails.get(i)),
                    v -> listener.onFrameSelected(uris.get(position), position));
        }
        // The slider starts at 100 with SeekBar's default maximum of 100. Progress maps to alpha
        // from 0 to 1, so 50 gives 0.5f.
        addSlider(layout, R.id.collage_frame_alpha, R.string.collage_frame_alpha, 100,
                progress -> listener.onFrameAlphaChanged(progress / 100f));
    }
}
