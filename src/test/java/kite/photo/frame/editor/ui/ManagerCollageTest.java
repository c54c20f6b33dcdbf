/*
 * Tests ManagerCollage and its tool panels inside Host, a bare activity holding a FrameLayout with
 * the collage in it. Photos are small PNGs in a temporary folder, coloured so each drawn pixel can
 * be traced to one photo and quadrant. Loading and panel building run on a separate thread through
 * onWorker, which waits for it and then drains the main looper so work posted back is done before
 * any assertion. draw() measures with no constraints and lays out at the measured size, so the
 * bitmap has the collage's own size, 200 px after loading.
 */
package kite.photo.frame.editor.ui;

import static android.graphics.Color.BLACK;
import static android.graphics.Color.BLUE;
import static android.graphics.Color.CYAN;
import static android.graphics.Color.GREEN;
import static android.graphics.Color.LTGRAY;
import static android.graphics.Color.MAGENTA;
import static android.graphics.Color.RED;
import static android.graphics.Color.WHITE;
import static android.graphics.Color.YELLOW;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import java.util.function.IntConsumer;

import app.ui.helpers.DeviceUtils;
import kite.photo.frame.editor.R;
import kite.photo.frame.editor.ui.components.BorderLayout;
import kite.photo.frame.editor.ui.components.ListBackground;
import kite.photo.frame.editor.ui.components.ListFrame;
import kite.photo.frame.editor.ui.components.ListLayout;
import kite.photo.frame.editor.ui.config.CanvasSize;
import kite.photo.frame.editor.ui.enums.CollageSource;
import kite.photo.frame.editor.ui.enums.RotateDirection;
import kite.photo.frame.editor.ui.enums.ZoomDirection;
import kite.photo.frame.editor.ui.listeners.BackgroundToolsListener;
import kite.photo.frame.editor.ui.listeners.CollageTouchListener;
import kite.photo.frame.editor.ui.listeners.FrameToolsListener;
import kite.photo.frame.editor.ui.listeners.LayoutToolsListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The collage and its panels, called as the editor calls them (worker thread where it uses one). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManagerCollageTest {

    /** Stands in for the editor: records the panels' calls and forwards the sliders as it does. */
    public static class Host extends Activity implements LayoutToolsListener, BackgroundToolsListener,
            FrameToolsListener, CollageTouchListener {
        /**
         * Panel and touch callbacks in order, as text the tests compare with.
         */
        final List<String> calls = new ArrayList<>();
        FrameLayout mainView;
        ManagerCollage collage;

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            mainView = new FrameLayout(this);
            mainView.setId(R.id.panel_container);
            collage = new ManagerCollage(this);
            collage.setId(R.id.manager_collage);
            // -2 is WRAP_CONTENT, so the collage chooses its own size.
            mainView.addView(collage, new FrameLayout.LayoutParams(-2, -2));
            setContentView(mainView);
        }

        public void onItemLayoutClick(int index) { calls.add("layout " + index); }
        public void onFitLayout(int index) { calls.add("fit " + index); }
        /**
         * Slider changes go straight to the collage instead of being recorded, so their effect
         * shows in the drawing.
         */
        public void onCollageCorner(int progress) { collage.setCornerProgress(progress); }
        public void onCollageSpace(int progress) { collage.setSpaceProgress(progress); }
        public void applyBackground(String uri, boolean force) { calls.add(uri + " " + force); }
        public void setBackgroundColorFromString(String color) { calls.add(color); }
        public void pickImageForCollage() { calls.add("pick"); }
        public void onFrameSelected(String uri, int position) { calls.add(uri + " " + position); }
        public void onFrameAlphaChanged(float alpha) { calls.add("alpha " + alpha); }
        public void onCollageTouched(boolean fromSticker) { calls.add("touched " + fromSticker); }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Host host;
    private ManagerCollage collage;
    /**
     * Counter for unique file names within the test's folder.
     */
    private int files;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Host.class).setup().get();
        collage = host.collage;
    }

    /** A 40x40 photo file: one colour, or four quadrants (TL, TR, BL, BR) around a white centre. */
    private String photo(int... colors) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // colors[0] fills the whole image first, so it stays only in the top-left quadrant when
        // more colours follow.
        canvas.drawColor(colors[0]);
        for (int i = 1; i < colors.length; i++) {
            paint.setColor(colors[i]);
            // i % 2 picks the column and i / 2 the row of a 20 px quadrant: i 1 is top-right (20,
            // 0), i 2 bottom-left (0, 20), i 3 bottom-right (20, 20).
            canvas.drawRect(i % 2 * 20, i / 2 * 20, i % 2 * 20 + 20, i / 2 * 20 + 20, paint);
        }
        if (colors.length > 1) {
            paint.setColor(WHITE);
            // A white 10 px centre square, 15 to 25, drawn only for quadrant photos.
            canvas.drawRect(15, 15, 25, 25, paint);
        }
        String path = new File(tmp.getRoot(), "p" + files++ + ".png").getPath();
        DeviceUtils.saveBitmap(bitmap, path);
        return path;
    }

    private void onWorker(Runnable work) throws Exception {
        FutureTask<Void> task = new FutureTask<>(work, null);
        new Thread(task).start();
        // get() waits for the worker and rethrows its failure inside an ExecutionException.
        task.get();
        // Runs what the worker posted to the main thread, so its results are in place.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void load(final int index, String... paths) throws Exception {
        final ArrayList<String> list = new ArrayList<>(Arrays.asList(paths));
        // Canvas width 200; index picks the layout among those for this many photos.
        onWorker(() -> collage.loadCollage(host, 200, list, 0, index, CollageSource.PHOTO_COLLAGE, host));
    }

    private Bitmap draw() {
        // A spec of 0 means UNSPECIFIED with size 0, so the collage reports its own size.
        collage.measure(0, 0);
        collage.layout(0, 0, collage.getMeasuredWidth(), collage.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(collage.getWidth(), collage.getHeight(), Bitmap.Config.ARGB_8888);
        collage.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void idleFor(long ms) {
        // Advances the main looper clock, running delayed tasks such as repeated zoom or rotate
        // steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void touch(int item) {
        ((ViewGroup) collage.getViewBorder()).getChildAt(item)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    @Test
    public void oneToFourPhotosFillTheCanvasWithoutOverlapInEachLayout() throws Exception {
        int[] colors = {RED, GREEN, BLUE, YELLOW};
        for (int n = 1; n <= 4; n++) {
            String[] paths = new String[n];
            Set<Integer> expected = new HashSet<>();
            for (int i = 0; i < n; i++) {
                paths[i] = photo(colors[i]);
                expected.add(colors[i]);
            }
            load(1, paths);
            // Every layout for n photos must show exactly the n photo colours and no other pixel
            // colour.
            for (int index = 0; index < ManagerCollage.layouts(n).size(); index++) {
                final int layout = index;
                // prepareLayout runs on the worker and applyLayout afterwards on the main thread.
                onWorker(() -> collage.prepareLayout(layout));
                collage.applyLayout();
                Bitmap bitmap = draw();
                int[] pixels = new int[200 * 200];
                bitmap.getPixels(pixels, 0, 200, 0, 0, 200, 200);
                Set<Integer> seen = new HashSet<>();
                for (int pixel : pixels) {
                    seen.add(pixel);
                }
                assertEquals(n + " photos, layout " + layout, expected, seen);
                int area = 0;
                ViewGroup border = (ViewGroup) collage.getViewBorder();
                for (int i = 0; i < border.getChildCount(); i++) {
                    area += border.getChildAt(i).getWidth() * border.getChildAt(i).getHeight();
                }
                // The cells' areas must add up to the canvas exactly, so they neither overlap nor
                // leave a gap.
                assertEquals(200 * 200, area);
            }
        }
    }

    @Test
    public void cornerAndSpaceSlidersChangeTheDrawing() throws Exception {
        // Layout 0 with two photos puts red at the top left and blue over the centre (100, 100).
        load(0, photo(RED), photo(BLUE));
        // Building the border panel links the corner and space sliders to Host, which passes them
        // on to the collage.
        onWorker(() -> {
            BorderLayout border = new BorderLayout(host, host.mainView);
            border.setProgress(collage.getCorner(), collage.getSpace(), 100);
            border.setMaxProgress(collage.getMaxProgressCorner(), collage.getMaxProgressSpace(), 100);
        });
        // A white background, so rounded corners and gaps show white.
        collage.setBackgroundColorCollage(WHITE);
        Bitmap plain = draw();
        assertEquals(RED, plain.getPixel(1, 1));
        assertEquals(BLUE, plain.getPixel(100, 100));
        ((SeekBar) host.findViewById(R.id.collage_corner)).setProgress(100);
        // Full rounding: (1, 1) falls outside the rounded cell and shows background, while (50,
        // 100) is still red.
        Bitmap round = draw();
        assertEquals(WHITE, round.getPixel(1, 1));
        assertEquals(RED, round.getPixel(50, 100));
        ((SeekBar) host.findViewById(R.id.collage_space)).setProgress(100);
        // Full spacing: the centre and the outer margin at x 5 show background.
        Bitmap spaced = draw();
        assertEquals(WHITE, spaced.getPixel(100, 100));
        assertEquals(WHITE, spaced.getPixel(5, 100));
        assertEquals(RED, spaced.getPixel(50, 100));
    }

    @Test
    public void selectedItemIsTurnedFlippedZoomedAndReplaced() throws Exception {
        // Scaled five times, each 20 px quadrant covers 100 px, so (50, 50) is in the top-left
        // one.
        load(1, photo(RED, GREEN, BLUE, YELLOW));
        collage.flipHorizontal();
        assertEquals("nothing selected yet", RED, draw().getPixel(50, 50));
        touch(0);
        assertEquals(Arrays.asList("touched false"), host.calls);
        // Selecting draws an outline, which changes the pixel on the cell's left edge.
        assertNotEquals("outlined", RED, draw().getPixel(1, 50));
        collage.flipHorizontal();
        // Flipped: TL green, TR red, BL yellow, BR blue; a right turn brings bottom-left yellow to
        // the top left.
        assertEquals(GREEN, draw().getPixel(50, 50));
        collage.rotateRight();
        assertEquals(YELLOW, draw().getPixel(50, 50));
        collage.rotateLeft();
        collage.rotateLeft();
        // Two left turns after the right one leave a net left turn from the flipped state,
        // bringing TR red to the top left.
        assertEquals(RED, draw().getPixel(50, 50));
        // The editor calls zoom on every touch event while the button is held.
        collage.zoom(ZoomDirection.ZOOM_IN);
        collage.zoom(ZoomDirection.ZOOM_IN);
        idleFor(1000);
        collage.stopZoom();
        idleFor(1000);
        // Unzoomed, the white centre spans 75 to 125; zoomed, it reaches (60, 60) while (45, 45)
        // stays red, and the second second of idling must add no zoom.
        Bitmap zoomed = draw();
        assertEquals(WHITE, zoomed.getPixel(60, 60));
        assertEquals(RED, zoomed.getPixel(45, 45));
        collage.replaceSelectedImage(photo(MAGENTA));
        // The replacing photo fills the selected cell.
        assertEquals(MAGENTA, draw().getPixel(100, 100));
    }

    @Test
    public void backgroundIsAColourOrATiledImage() throws Exception {
        load(0, photo(RED));
        // Full spacing opens a margin, so x 5 shows the background.
        collage.setSpaceProgress(100);
        collage.setBackgroundColorCollage(CYAN);
        assertEquals(CYAN, draw().getPixel(5, 100));
        Bitmap tile = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        tile.eraseColor(BLACK);
        Paint white = new Paint();
        white.setColor(WHITE);
        // A 10 px tile, black for x 0..4 and white for x 5..9.
        new Canvas(tile).drawRect(5, 0, 10, 10, white);
        collage.setBackgroundBitmapCollage(tile);
        Bitmap bitmap = draw();
        // x 2 black, 7 white and 12 black again: the tile repeats, not stretched.
        assertEquals(BLACK, bitmap.getPixel(2, 100));
        assertEquals(WHITE, bitmap.getPixel(7, 100));
        assertEquals(BLACK, bitmap.getPixel(12, 100));
    }

    @Test
    public void frameModeSlotsFillThroughReplaceSelectedImage() {
        // Frame mode with 2 slots and no paths, called on the test thread.
        collage.loadCollage(host, CanvasSize.WIDTH, null, 2, 0, CollageSource.PHOTO_FRAME, host);
        // A 200x100 canvas: left slot around x 50, right slot from about x 100; both empty slots
        // show light grey.
        collage.setCollageSize(200, 100);
        assertEquals(LTGRAY, draw().getPixel(50, 50));
        assertEquals(LTGRAY, draw().getPixel(150, 50));
        collage.replaceSelectedImage(photo(RED));
        collage.replaceSelectedImage(photo(RED, GREEN, BLUE, YELLOW));
        // The first photo fills the left slot and the second the right one, whose top left at
        // (120, 20) is red.
        assertEquals(RED, draw().getPixel(50, 50));
        assertEquals(RED, draw().getPixel(120, 20));
        // Held: about 90 degrees clockwise in 0.9 s, then no more.
        touch(1);
        collage.rotate(RotateDirection.ROTATE_R);
        collage.rotate(RotateDirection.ROTATE_R);
        idleFor(880);
        collage.stopRotate();
        idleFor(1000);
        // About a quarter turn clockwise brings the bottom-left blue to the top left, and the
        // extra second must not turn it further.
        assertEquals(BLUE, draw().getPixel(120, 20));
    }

    @Test
    public void panelsOpenAndCloseWithBackAndReportChoices() throws Exception {
        Object[] panels = new Object[3];
        // Panels are built on the worker thread.
        onWorker(() -> {
            panels[0] = new ListLayout(host, host.mainView, 3);
            panels[1] = new BorderLayout(host, host.mainView);
            panels[2] = new ListFrame(host, host.mainView, null, "basic", "4");
        });
        ListLayout layouts = (ListLayout) panels[0];
        BorderLayout border = (BorderLayout) panels[1];
        ListFrame frames = (ListFrame) panels[2];
        ListBackground background = new ListBackground(host);
        opensAndClosesWithBack(layouts::setLayoutVisibility, layouts::handleBack, R.id.collage_layouts);
        opensAndClosesWithBack(border::setLayoutVisibility, border::handleBack, R.id.collage_corner);
        opensAndClosesWithBack(frames::setLayoutVisibility, frames::handleBack, R.id.collage_frames);
        opensAndClosesWithBack(background::setLayoutVisibility, background::handleBack, R.id.collage_colors);

        // Fourth layout, fit, first colour, first background, gallery, fourth frame, half alpha:
        // each reported in order as the calls list shows.
        click(R.id.collage_layouts, 3);
        host.findViewById(R.id.collage_fit).performClick();
        click(R.id.collage_colors, 0);
        click(R.id.collage_backgrounds, 0);
        host.findViewById(R.id.collage_gallery).performClick();
        click(R.id.collage_frames, 3);
        ((SeekBar) host.findViewById(R.id.collage_frame_alpha)).setProgress(50);
        assertEquals(Arrays.asList("layout 3", "fit 1", "#FFFFFF", "assets://background/bg_1.png false", "pick",
                "assets://frames/basic/frame_4.png 3", "alpha 0.5"), host.calls);
        // The URIs handed on name bundled art; a frame shows the photo through its window.
        assertEquals(64, BitmapFactory.decodeStream(host.getAssets().open("background/bg_1.png")).getWidth());
        Bitmap frame = BitmapFactory.decodeStream(host.getAssets().open("frames/basic/frame_4.png"));
        // frame_4 is transparent at (120, 120), its window, and opaque at its edge (2, 2).
        assertEquals(0, Color.alpha(frame.getPixel(120, 120)));
        assertEquals(255, Color.alpha(frame.getPixel(2, 2)));
    }

    private void opensAndClosesWithBack(IntConsumer setVisibility, BooleanSupplier back, int viewId) {
        View view = host.findViewById(viewId);
        // Starts hidden, and back does nothing; once shown, back returns true and hides it; a
        // second back does nothing again.
        assertFalse(view.isShown());
        assertFalse(back.getAsBoolean());
        setVisibility.accept(View.VISIBLE);
        assertTrue(view.isShown());
        assertTrue(back.getAsBoolean());
        assertFalse(view.isShown());
        assertFalse(back.getAsBoolean());
    }

    /**
     * Clicks the given child of a row of options.
     */
    private void click(int rowId, int child) {
        ((ViewGroup) host.findViewById(rowId)).getChildAt(child).performClick();
    }
}
