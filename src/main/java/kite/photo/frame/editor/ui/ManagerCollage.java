package kite.photo.frame.editor.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.helpers.DeviceUtils;
import kite.photo.frame.editor.ui.enums.CollageSource;
import kite.photo.frame.editor.ui.enums.RotateDirection;
import kite.photo.frame.editor.ui.enums.ZoomDirection;
import kite.photo.frame.editor.ui.listeners.CollageTouchListener;

/**
 * The collage: the photos laid out in the cells of a layout on a canvas, over a background colour
 * or tiled image. The cells sit in the view border, which is centred in this view. Methods the
 * editor calls on a worker thread (loadCollage, prepareLayout) compute there and leave the views
 * to the main thread.
 */
public class ManagerCollage extends FrameLayout {
    private static final int MAX_CORNER = 100;
    private static final int MAX_SPACE = 100;
    private static final long TICK_MS = 30;
    private static final float ROTATE_STEP = 3f;
    private static final float ZOOM_STEP = 1.02f;
    private static final int EMPTY_COLOR = Color.LTGRAY;
    private static final int SELECTED_COLOR = 0xFFFF4081;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameLayout viewBorder;
    private final List<Item> items = new ArrayList<>();
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CollageTouchListener listener;
    private int canvasWidth;
    private int canvasHeight;
    private int count;
    private RectF[] cells;
    private RectF[] preparedCells;
    private int corner;
    private int space;
    private boolean fit;
    private Item selected;
    private boolean itemSelected;
    private Runnable step;
    private Runnable repeater;

    public ManagerCollage(Context context) {
        this(context, null);
    }

    public ManagerCollage(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewBorder = new FrameLayout(context);
        addView(viewBorder, new LayoutParams(0, 0, Gravity.CENTER));
        outline.setStyle(Paint.Style.STROKE);
        outline.setColor(SELECTED_COLOR);
        outline.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * The layouts for a number of photos, each as the cells' rectangles in a unit square: a grid,
     * rows, columns, and one big cell left of the others in rows; repeats left out.
     */
    public static List<RectF[]> layouts(int count) {
        List<RectF[]> layouts = new ArrayList<>();
        RectF[] big = new RectF[count];
        big[0] = new RectF(0, 0, count > 1 ? 0.5f : 1, 1);
        for (int i = 1; i < count; i++) {
            big[i] = new RectF(0.5f, (i - 1) / (count - 1f), 1, i / (count - 1f));
        }
        for (RectF[] cells : new RectF[][]{grid(count, (int) Math.ceil(Math.sqrt(count))),
                grid(count, 1), grid(count, count), big}) {
            boolean repeated = false;
            for (RectF[] other : layouts) {
                repeated |= Arrays.equals(other, cells);
            }
            if (!repeated) {
                layouts.add(cells);
            }
        }
        return layouts;
    }

    /** Rows of {@code columns} cells; the last row shares its width among the cells left. */
    private static RectF[] grid(int count, int columns) {
        RectF[] cells = new RectF[count];
        float rows = (count + columns - 1) / columns;
        for (int i = 0; i < count; i++) {
            int row = i / columns;
            float inRow = Math.min(columns, count - row * columns);
            int column = i % columns;
            cells[i] = new RectF(column / inRow, row / rows, (column + 1) / inRow, (row + 1) / rows);
        }
        return cells;
    }

    /**
     * Lays the photos at paths out on a canvasWidth square in the layout of the given index, or,
     * when paths is null, totalItems empty slots. May run on a worker thread.
     */
    public void loadCollage(Activity ctx, int canvasWidth, ArrayList<String> paths, int totalItems, int index,
                            CollageSource src, CollageTouchListener listener) {
        this.listener = listener;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasWidth;
        this.count = paths != null ? paths.size() : totalItems;
        this.cells = cellsOf(index);
        final Bitmap[] photos = new Bitmap[count];
        for (int i = 0; paths != null && i < count; i++) {
            photos[i] = decode(paths.get(i));
        }
        onMain(() -> buildItems(photos));
    }

    /** Rebuilds the collage with totalItems slots, keeping the photos that still have one. */
    public void changeCollage(int totalItems, int index) {
        Bitmap[] photos = new Bitmap[totalItems];
        for (int i = 0; i < totalItems && i < items.size(); i++) {
            photos[i] = items.get(i).photo;
        }
        count = totalItems;
        cells = cellsOf(index);
        buildItems(photos);
    }

    public void setLayoutIndex(int index) {
        prepareLayout(index);
        applyLayout();
    }

    /** Computes the cells of the layout at index (any thread); applyLayout shows them. */
    public void prepareLayout(int index) {
        preparedCells = cellsOf(index);
    }

    public void applyLayout() {
        cells = preparedCells;
        applyCells();
    }

    /** 0 shows each photo covering its cell, 1 shows each whole photo inside its cell. */
    public void fitLayout(int mode) {
        fit = mode == 1;
        invalidateItems();
    }

    public void setCollageSize(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
        applyCells();
    }

    public int getCorner() {
        return corner;
    }

    public int getSpace() {
        return space;
    }

    public int getMaxProgressCorner() {
        return MAX_CORNER;
    }

    public int getMaxProgressSpace() {
        return MAX_SPACE;
    }

    /** Rounds the cells' corners: at the maximum the shorter side is a half circle. */
    public void setCornerProgress(int progress) {
        corner = progress;
        invalidateItems();
    }

    /** Spaces the cells from each other and from the edge: at the maximum by a tenth of the canvas. */
    public void setSpaceProgress(int progress) {
        space = progress;
        applyCells();
    }

    public void setBackgroundColorCollage(int color) {
        setBackgroundColor(color);
    }

    public void setBackgroundBitmapCollage(Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        setBackground(drawable);
    }

    /** The view the cells are drawn on. */
    public View getViewBorder() {
        return viewBorder;
    }

    /** Shows or hides the selected item's outline. */
    public void setItemSelected(boolean selected) {
        itemSelected = selected;
        invalidateItems();
    }

    /** Selects one of the collage's item views, or none with null. */
    public void setCollageItemContainerIsSelected(View item) {
        selected = (Item) item;
        invalidateItems();
    }

    /** Puts the photo at path into the selected item or, with none selected, the first empty slot. */
    public void replaceSelectedImage(String path) {
        Item target = selected;
        for (int i = 0; target == null && i < items.size(); i++) {
            target = items.get(i).photo == null ? items.get(i) : null;
        }
        if (target != null) {
            target.photo = decode(path);
            target.turn.reset();
            target.zoom = 1;
            target.invalidate();
        }
    }

    public void rotateLeft() {
        transform(-90, 1, 1);
    }

    public void rotateRight() {
        transform(90, 1, 1);
    }

    public void flipHorizontal() {
        transform(0, -1, 1);
    }

    public void flipVertical() {
        transform(0, 1, -1);
    }

    /** Turns the selected item a little every tick until stopRotate. */
    public void rotate(final RotateDirection direction) {
        repeat(() -> transform(direction == RotateDirection.ROTATE_L ? -ROTATE_STEP : ROTATE_STEP, 1, 1));
    }

    public void stopRotate() {
        stopRepeat();
    }

    /** Zooms the selected item a little every tick until stopZoom; it never gets smaller than its cell. */
    public void zoom(final ZoomDirection direction) {
        repeat(() -> {
            if (selected != null) {
                float factor = direction == ZoomDirection.ZOOM_IN ? ZOOM_STEP : 1 / ZOOM_STEP;
                selected.zoom = Math.max(1, selected.zoom * factor);
                selected.invalidate();
            }
        });
    }

    public void stopZoom() {
        stopRepeat();
    }

    /** Runs step now and every tick; a second call while it runs only changes the step. */
    private void repeat(Runnable step) {
        this.step = step;
        if (repeater == null) {
            repeater = new Runnable() {
                @Override
                public void run() {
                    ManagerCollage.this.step.run();
                    handler.postDelayed(this, TICK_MS);
                }
            };
            repeater.run();
        }
    }

    private void stopRepeat() {
        handler.removeCallbacks(repeater);
        repeater = null;
    }

    private void transform(float degrees, float scaleX, float scaleY) {
        if (selected != null) {
            selected.turn.postRotate(degrees);
            selected.turn.postScale(scaleX, scaleY);
            selected.invalidate();
        }
    }

    /** The layout at index for the current count, counting round the layouts there are. */
    private RectF[] cellsOf(int index) {
        List<RectF[]> layouts = layouts(count);
        return layouts.get(index % layouts.size());
    }

    /** Decodes the photo at path, halved while it stays at least as large as the canvas. */
    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= canvasWidth) {
            options.inSampleSize *= 2;
        }
        return DeviceUtils.fixOrientation(BitmapFactory.decodeFile(path, options), path);
    }

    private void onMain(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            handler.post(work);
        }
    }

    private void buildItems(Bitmap[] photos) {
        viewBorder.removeAllViews();
        items.clear();
        selected = null;
        for (Bitmap photo : photos) {
            Item item = new Item(getContext(), photo);
            items.add(item);
            viewBorder.addView(item);
        }
        applyCells();
    }

    /** Sizes the view border to the canvas and places each item in its cell, less the space. */
    private void applyCells() {
        viewBorder.getLayoutParams().width = canvasWidth;
        viewBorder.getLayoutParams().height = canvasHeight;
        float gap = space * Math.min(canvasWidth, canvasHeight) / (10f * MAX_SPACE);
        float width = canvasWidth - gap;
        float height = canvasHeight - gap;
        for (int i = 0; i < items.size(); i++) {
            RectF cell = cells[i];
            LayoutParams params = new LayoutParams(0, 0);
            params.leftMargin = Math.round(cell.left * width + gap);
            params.topMargin = Math.round(cell.top * height + gap);
            params.width = Math.round(cell.right * width) - params.leftMargin;
            params.height = Math.round(cell.bottom * height) - params.topMargin;
            items.get(i).setLayoutParams(params);
        }
        viewBorder.requestLayout();
    }

    private void invalidateItems() {
        for (Item item : items) {
            item.invalidate();
        }
    }

    /** One cell: its photo (or an empty slot), turned, flipped and zoomed, clipped to rounded corners. */
    private class Item extends View {
        final Matrix turn = new Matrix();
        final Matrix matrix = new Matrix();
        final RectF bounds = new RectF();
        final Path clip = new Path();
        final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        Bitmap photo;
        float zoom = 1;

        Item(Context context, Bitmap photo) {
            super(context);
            this.photo = photo;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                selected = this;
                setItemSelected(true);
                listener.onCollageTouched(false);
            }
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            float radius = corner * Math.min(w, h) / (2f * MAX_CORNER);
            clip.reset();
            clip.addRoundRect(0, 0, w, h, radius, radius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clip);
            if (photo == null) {
                canvas.drawColor(EMPTY_COLOR);
            } else {
                // The turned photo's bounding box covers (or fits in) the cell, then the zoom.
                matrix.setTranslate(-photo.getWidth() / 2f, -photo.getHeight() / 2f);
                matrix.postConcat(turn);
                bounds.set(0, 0, photo.getWidth(), photo.getHeight());
                matrix.mapRect(bounds);
                float sx = w / bounds.width();
                float sy = h / bounds.height();
                float scale = (fit ? Math.min(sx, sy) : Math.max(sx, sy)) * zoom;
                matrix.postScale(scale, scale);
                matrix.postTranslate(w / 2f, h / 2f);
                canvas.drawBitmap(photo, matrix, paint);
            }
            canvas.restore();
            // The screen is drawn on the main thread, the saves draw on a worker: no outline there.
            if (this == selected && itemSelected && Looper.myLooper() == Looper.getMainLooper()) {
                float inset = outline.getStrokeWidth() / 2;
                canvas.drawRoundRect(inset, inset, w - inset, h - inset, radius, radius, outline);
            }
        }
    }
}
