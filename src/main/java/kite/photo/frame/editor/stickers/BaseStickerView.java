package kite.photo.frame.editor.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import kite.xiaopo.flying.sticker.StickerView;
import kite.xiaopo.flying.sticker.Sticker;

/**
 * A sticker the user moves, scales and rotates. The view fills its parent and draws its content
 * through a matrix; touches outside the content pass on to the views below. With the border shown,
 * the handle at the right-top corner rotates and the one at the right-bottom corner scales. Put
 * into a StickerView, it is that view's sticker: its corner icons act on it.
 */
public abstract class BaseStickerView extends View {
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ROTATE = 2;
    private static final int MODE_SCALE = 4;
    /** StickerView's zoom icon: rotates and scales at once. */
    private static final int MODE_ZOOM = MODE_ROTATE | MODE_SCALE;

    final Matrix matrix = new Matrix();
    /** This sticker as StickerView's current sticker; its drawable holds the alpha it is drawn with. */
    private final Sticker sticker = new Sticker(new ColorDrawable(Color.WHITE));
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rotatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private StickerGestureListener listener;
    private boolean borderVisible;
    private boolean placed;
    /** Mirrored left to right. */
    private boolean flipped;
    /** The zoom icon scales no narrower than this. */
    private float minWidth;
    private int mode = MODE_NONE;
    private float lastX;
    private float lastY;
    private long lastDownTime = Long.MIN_VALUE / 2;

    BaseStickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
        rotatePaint.setColor(0xFFFFC107);
        scalePaint.setColor(0xFF2196F3);
    }

    abstract float contentWidth();

    abstract float contentHeight();

    /** Draws the content in its own coordinates, from 0,0 to contentWidth x contentHeight. */
    abstract void drawContent(Canvas canvas);

    void setGestureListener(StickerGestureListener listener) {
        this.listener = listener;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    public boolean getBorderVisibility() {
        return borderVisible;
    }

    public Sticker getSticker() {
        return sticker;
    }

    /** Mirrors the content left to right. */
    public void flip() {
        flipped = !flipped;
        invalidate();
    }

    /**
     * A press on StickerView's zoom icon: the drag that follows, handed on to onTouchEvent, rotates
     * and scales the content about its centre, no narrower than minWidth.
     */
    public void startZoom(float x, float y, float minWidth) {
        mode = MODE_ZOOM;
        this.minWidth = minWidth;
        lastX = x;
        lastY = y;
        listener.onRotateDown(this);
        listener.onScaleDown(this);
    }

    /** Added to a StickerView, the sticker becomes its current one. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        StickerView stickerView = stickerView();
        if (stickerView != null) {
            stickerView.onStickerViewAdded(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    /** The first time the view gets a size, the content is centred, shrunk to half the view at most. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!placed && w > 0 && h > 0) {
            float scale = Math.min(1f, Math.min(w / 2f / contentWidth(), h / 2f / contentHeight()));
            matrix.setScale(scale, scale);
            matrix.postTranslate((w - contentWidth() * scale) / 2, (h - contentHeight() * scale) / 2);
            placed = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.saveLayerAlpha(null, sticker.getDrawable().getAlpha());
        canvas.concat(matrix);
        if (flipped) {
            canvas.scale(-1, 1, contentWidth() / 2, contentHeight() / 2);
        }
        drawContent(canvas);
        canvas.restore();
        StickerView stickerView = stickerView();
        if (borderVisible && (stickerView == null || stickerView.isShowBorder())) {
            float[] c = corners();
            canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[6], c[7],
                    c[6], c[7], c[4], c[5], c[4], c[5], c[0], c[1]}, borderPaint);
            canvas.drawCircle(c[2], c[3], handleRadius, rotatePaint);
            canvas.drawCircle(c[6], c[7], handleRadius, scalePaint);
        }
    }

    /** The StickerView around it, which hides borders for a capture; null outside one. */
    private StickerView stickerView() {
        for (ViewParent parent = getParent(); parent instanceof View; parent = parent.getParent()) {
            if (parent instanceof StickerView) {
                return (StickerView) parent;
            }
        }
        return null;
    }

    /** The corners left-top, right-top, left-bottom, right-bottom in view coordinates. */
    public float[] corners() {
        float[] points = {0, 0, contentWidth(), 0, 0, contentHeight(), contentWidth(), contentHeight()};
        matrix.mapPoints(points);
        return points;
    }

    private float[] center() {
        float[] point = {contentWidth() / 2, contentHeight() / 2};
        matrix.mapPoints(point);
        return point;
    }

    /** Whether the point, in this view's coordinates, is on the content. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= contentWidth() && point[1] >= 0 && point[1] <= contentHeight();
    }

    private boolean nearHandle(float[] corners, int corner, float x, float y) {
        return borderVisible && Math.hypot(corners[corner * 2] - x, corners[corner * 2 + 1] - y) <= handleRadius * 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] corners = corners();
                if (nearHandle(corners, 1, x, y)) {
                    mode = MODE_ROTATE;
                    listener.onRotateDown(this);
                } else if (nearHandle(corners, 3, x, y)) {
                    mode = MODE_SCALE;
                    listener.onScaleDown(this);
                } else if (contains(x, y)) {
                    mode = MODE_DRAG;
                    listener.onTouchDown(this);
                    if (event.getEventTime() - lastDownTime < ViewConfiguration.getDoubleTapTimeout()) {
                        listener.onDoubleTap(this);
                    }
                    lastDownTime = event.getEventTime();
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float[] center = center();
                if (mode == MODE_DRAG) {
                    float dx = x - lastX;
                    float dy = y - lastY;
                    StickerView stickerView = stickerView();
                    if (stickerView != null && stickerView.isConstrained()) {
                        // The centre stays inside the view.
                        dx = Math.max(0, Math.min(getWidth(), center[0] + dx)) - center[0];
                        dy = Math.max(0, Math.min(getHeight(), center[1] + dy)) - center[1];
                    }
                    matrix.postTranslate(dx, dy);
                    listener.onTouchMove(this);
                }
                if ((mode & MODE_ROTATE) != 0) {
                    matrix.postRotate((float) Math.toDegrees(Math.atan2(y - center[1], x - center[0])
                            - Math.atan2(lastY - center[1], lastX - center[0])), center[0], center[1]);
                    listener.onRotateMove(this);
                }
                if ((mode & MODE_SCALE) != 0) {
                    float scale = (float) (Math.hypot(x - center[0], y - center[1])
                            / Math.hypot(lastX - center[0], lastY - center[1]));
                    if (mode == MODE_ZOOM) {
                        float[] c = corners();
                        float width = (float) Math.hypot(c[2] - c[0], c[3] - c[1]);
                        if (width * scale < minWidth) {
                            scale = Math.min(1f, minWidth / width);
                        }
                    }
                    matrix.postScale(scale, scale, center[0], center[1]);
                    listener.onScaleMove(this);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mode == MODE_DRAG) {
                    listener.onTouchUp(this);
                }
                if ((mode & MODE_ROTATE) != 0) {
                    listener.onRotateUp(this);
                }
                if ((mode & MODE_SCALE) != 0) {
                    listener.onScaleUp(this);
                }
                mode = MODE_NONE;
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
