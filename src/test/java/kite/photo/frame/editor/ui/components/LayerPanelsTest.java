package kite.photo.frame.editor.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.ui.helpers.UiHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import java.util.Locale;
import kite.photo.frame.editor.AppConstants;
import kite.photo.frame.editor.R;
import kite.photo.frame.editor.ui.dialog.LoadErrorDialog;
import kite.photo.frame.editor.ui.listeners.FilmyToolsListener;
import kite.photo.frame.editor.ui.listeners.FilterToolsListener;
import kite.photo.frame.editor.ui.listeners.OverlayToolsListener;
import kite.photo.frame.editor.ui.listeners.ScratchToolsListener;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayerPanelsTest {

    /** The editor's part in a choice, as PhotoEditorActivity.applyCollageImage does it. */
    public static class Editor extends Activity
            implements FilterToolsListener, OverlayToolsListener, ScratchToolsListener, FilmyToolsListener {
        ListLayer[] panels;
        int done;
        int progressed;

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            FrameLayout mainView = new FrameLayout(this);
            mainView.setId(R.id.mainView);
            setContentView(mainView);
            panels = new ListLayer[] {new ListFilter(this, new ImageView(this)), new ListOverlay(this, new ImageView(this)),
                    new ListScratch(this, new ImageView(this)), new ListFilmy(this, new ImageView(this))};
        }

        public void onFilterSelected(int i) { load(AppConstants.FILTER_NAME, i, panels[0]); }

        public void onOverlaySelected(int i) { load(AppConstants.OVERLAY_NAME, i, panels[1]); }

        public void onScratchSelected(int i) { load(AppConstants.SCRATCH_NAME, i, panels[2]); }

        public void onFilmySelected(int i) { load(AppConstants.FILMY_NAME, i, panels[3]); }

        void load(String name, int index, final ListLayer panel) {
            String uri = String.format(Locale.getDefault(), AppConstants.PREFIX + name, index);
            UiHelper.getInstance().showDownloadDialog(this);
            ImageLoaderHelper.loadImage(this, uri, new SimpleImageLoadListener(ImageLoaderHelper.options(this, uri)) {
                @Override
                public void a(String uri, View view, Bitmap bitmap) {
                    panel.setBitmap(bitmap);
                    UiHelper.getInstance().dismissDownloadDialog();
                    done++;
                }

                @Override
                public void a(String uri, View view, FailReason reason) {
                    UiHelper.getInstance().dismissDownloadDialog();
                    LoadErrorDialog.showFor(Editor.this);
                    done++;
                }
            }, (uri1, view, current, total) -> progressed++);
        }

        @Override
        public void onBackPressed() {
            for (ListLayer panel : panels) {
                if (panel.handleBack()) {
                    return;
                }
            }
            super.onBackPressed();
        }
    }

    private final Editor editor = Robolectric.buildActivity(Editor.class).setup().get();

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    private View panelView(int kind) {
        return ((ViewGroup) editor.findViewById(R.id.mainView)).getChildAt(kind);
    }

    private void choose(int kind, int index) throws Exception {
        ((ViewGroup) panelView(kind).findViewById(R.id.layers_items)).getChildAt(index).performClick();
    }

    private void awaitLoads(int count) throws Exception {
        for (int i = 0; i < 200 && editor.done < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, editor.done);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap asset(String name, int index) throws Exception {
        return BitmapFactory.decodeStream(editor.getAssets().open(String.format(Locale.ROOT, name, index)));
    }

    @Test
    public void choosingAnItemOfEachKindLoadsItAsThatPanelsLayerBehindTheProgressDialog() throws Exception {
        String[] names = {AppConstants.FILTER_NAME, AppConstants.OVERLAY_NAME, AppConstants.SCRATCH_NAME, AppConstants.FILMY_NAME};
        Dialog before = null;
        for (int kind = 0; kind < 4; kind++) {
            choose(kind, 1);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress instanceof ProgressDialog && progress != before);
            awaitLoads(kind + 1);
            assertFalse(progress.isShowing());
            assertNull(UiHelper.getInstance().downloadDialog);
            assertTrue(names[kind], asset(names[kind], 1).sameAs(editor.panels[kind].getBitmap()));
            assertTrue(editor.panels[kind].getCurrentBitmap() == editor.panels[kind].getBitmap());
            before = progress;
        }
        assertTrue(editor.progressed > 0);
    }

    @Test
    public void anUnknownItemReportsTheFailureAndLaterChoicesStillWork() throws Exception {
        assertNotNull(editor.panels[0].getCurrentBitmap());
        editor.onFilterSelected(99);
        awaitLoads(1);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals(editor.getString(R.string.layers_load_error), shadowOf(error).getMessage().toString());
        assertNull(UiHelper.getInstance().downloadDialog);

        choose(0, 2);
        awaitLoads(2);
        assertTrue(asset(AppConstants.FILTER_NAME, 2).sameAs(editor.panels[0].getBitmap()));
    }

    @Test
    public void eachPanelOpensAndClosesWithBack() {
        for (int kind = 0; kind < 4; kind++) {
            editor.panels[kind].setLayoutVisibility(View.VISIBLE);
            assertTrue(panelView(kind).isShown());
            assertTrue(editor.panels[kind].isShowing());
            editor.onBackPressed();
            assertFalse(panelView(kind).isShown());
            assertFalse(editor.isFinishing());
        }
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }
}
