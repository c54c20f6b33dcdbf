package kite.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import kite.photo.frame.editor.stickers.BaseStickerView;

/**
 * A FrameLayout the stickers sit in. Its own {@link f_2} stickers are drawn over its children;
 * touching one selects it as the current sticker and drags it, two fingers scale and rotate it,
 * and the corner icons of the current sticker run their events. The editor's ImageStickerView
 * and TextStickerView children count as stickers too: they move themselves, and touching one
 * makes its {@link f_2} (the holder of its alpha) the current sticker, which {@link #b(f_2)}
 * removes. They fill the view from its top-left corner, so they share its coordinates.
 */
public class StickerView extends FrameLayout {
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    private static final int MODE_ICON = 3;

    private final List<f_2> stickers = new ArrayList<>();
    private final List<b_2> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final int touchSlop;
    private f_2 currentSticker;
    private b_2 currentIcon;
    private a_2 listener;
    private boolean showIcons = true;
    private boolean showBorder = true;
    private boolean locked;
    private boolean constrained;
    private float minScaleWidth;
    private float zoomLayoutScale = 1f;
    private int mode = MODE_NONE;
    private float downX;
    private float downY;
    private float midX;
    private float midY;
    private float oldDistance;
    private float oldRotation;
    private long lastClickTime = Long.MIN_VALUE / 2;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Wrapping its content, the view takes the size of its first child (the photo), not that of
     * the sticker views, which fill whatever room they get.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY && getChildCount() > 0) {
            View first = getChildAt(0);
            measureChild(first, widthMeasureSpec, heightMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(first.getMeasuredWidth(), MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(first.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Listener of the sticker operations. */
    public interface a_2 {
        /** Added or clicked. */
        void a(f_2 sticker);

        /** Drag finished. */
        void b(f_2 sticker);

        /** Zoom finished. */
        void c(f_2 sticker);

        /** Flipped. */
        void d(f_2 sticker);

        /** Double tapped. */
        void e(f_2 sticker);

        /** Deleted. */
        void f(f_2 sticker);

        /** Touched down. */
        void g(f_2 sticker);
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Constrained: a dragged sticker keeps its centre inside the view. */
    public void a(boolean constrained) {
        this.constrained = constrained;
    }

    /** Locked: touches leave the stickers alone. */
    public void b(boolean locked) {
        this.locked = locked;
    }

    public void setIcons(List<b_2> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
    }

    /** Only sets the flag (it is called off the main thread); the caller invalidates. */
    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
    }

    /** Only sets the flag (it is called off the main thread); the caller invalidates. */
    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    /** Whether borders are drawn, the sticker views' too. */
    public boolean isShowBorder() {
        return showBorder;
    }

    /** A sticker is not scaled narrower than this, in screen pixels. */
    public void setMinScaleWidth(float minScaleWidth) {
        this.minScaleWidth = minScaleWidth;
    }

    /**
     * The scale of the zoomed parent: icons, border and the minimum width are divided by it, so
     * they keep their size on screen.
     */
    public void setZoomLayoutScale(float zoomLayoutScale) {
        this.zoomLayoutScale = zoomLayoutScale;
    }

    public f_2 getCurrentSticker() {
        return currentSticker;
    }

    /** Adds a sticker centred in the view and makes it the current one. */
    public void addSticker(f_2 sticker) {
        sticker.matrix.setTranslate((getWidth() - sticker.width()) / 2f, (getHeight() - sticker.height()) / 2f);
        stickers.add(sticker);
        currentSticker = sticker;
        listener.a(sticker);
        invalidate();
    }

    /** True when the view holds no sticker: no f_2 and no sticker view among its descendants. */
    public boolean e() {
        return stickers.isEmpty() && stickerViews(this, new ArrayList<View>()).isEmpty();
    }

    /** Removes one sticker and reports it deleted. */
    public void b(f_2 sticker) {
        stickers.remove(sticker);
        for (View view : stickerViews(this, new ArrayList<View>())) {
            if (((BaseStickerView) view).getSticker() == sticker) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        if (currentSticker == sticker) {
            currentSticker = null;
        }
        listener.f(sticker);
        invalidate();
    }

    /** Removes every sticker: the f_2 ones and the sticker views among the descendants. */
    public void f() {
        stickers.clear();
        currentSticker = null;
        for (View view : stickerViews(this, new ArrayList<View>())) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        invalidate();
    }

    private static List<View> stickerViews(ViewGroup group, List<View> found) {
        for (int index = 0; index < group.getChildCount(); index++) {
            View child = group.getChildAt(index);
            if (child instanceof BaseStickerView) {
                found.add(child);
            } else if (child instanceof ViewGroup) {
                stickerViews((ViewGroup) child, found);
            }
        }
        return found;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (f_2 sticker : stickers) {
            sticker.draw(canvas);
        }
        if (!stickers.contains(currentSticker)) {
            return;
        }
        float[] corners = currentSticker.corners();
        if (showBorder) {
            canvas.drawLines(new float[]{corners[0], corners[1], corners[2], corners[3],
                    corners[2], corners[3], corners[6], corners[7],
                    corners[6], corners[7], corners[4], corners[5],
                    corners[4], corners[5], corners[0], corners[1]}, borderPaint);
        }
        if (showIcons) {
            for (b_2 icon : icons) {
                icon.x = corners[icon.position * 2];
                icon.y = corners[icon.position * 2 + 1];
                icon.draw(canvas, iconRadius(icon));
            }
        }
    }

    private float iconRadius(b_2 icon) {
        return icon.g() / 2f / zoomLayoutScale;
    }

    private b_2 findIcon(float x, float y) {
        if (!stickers.contains(currentSticker) || !showIcons) {
            return null;
        }
        for (b_2 icon : icons) {
            if (Math.hypot(icon.x - x, icon.y - y) <= iconRadius(icon)) {
                return icon;
            }
        }
        return null;
    }

    private f_2 findSticker(float x, float y) {
        for (int index = stickers.size() - 1; index >= 0; index--) {
            if (stickers.get(index).contains(x, y)) {
                return stickers.get(index);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!locked && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (findIcon(event.getX(), event.getY()) != null || findSticker(event.getX(), event.getY()) != null) {
                return true;
            }
            List<View> views = stickerViews(this, new ArrayList<View>());
            for (int index = views.size() - 1; index >= 0; index--) {
                BaseStickerView view = (BaseStickerView) views.get(index);
                if (view.contains(event.getX(), event.getY())) {
                    currentSticker = view.getSticker();
                    listener.g(currentSticker);
                    break;
                }
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onTouchDown(event);
            case MotionEvent.ACTION_POINTER_DOWN:
                if (currentSticker != null && currentSticker.contains(event.getX(1), event.getY(1))) {
                    mode = MODE_ZOOM;
                    downMatrix.set(currentSticker.matrix);
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    oldRotation = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == MODE_ZOOM) {
                    listener.c(currentSticker);
                }
                mode = MODE_NONE;
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            default:
                break;
        }
        return true;
    }

    private boolean onTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        currentIcon = findIcon(downX, downY);
        if (currentIcon != null) {
            mode = MODE_ICON;
        } else {
            currentSticker = findSticker(downX, downY);
            if (currentSticker == null) {
                return false;
            }
            mode = MODE_DRAG;
            listener.g(currentSticker);
        }
        downMatrix.set(currentSticker.matrix);
        float[] center = currentSticker.center();
        midX = center[0];
        midY = center[1];
        oldDistance = distance(midX, midY, downX, downY);
        oldRotation = angle(midX, midY, downX, downY);
        if (currentIcon != null) {
            currentIcon.event.onActionDown(this, event);
        }
        invalidate();
        return true;
    }

    private void onTouchMove(MotionEvent event) {
        if (mode == MODE_DRAG) {
            currentSticker.matrix.set(downMatrix);
            currentSticker.matrix.postTranslate(event.getX() - downX, event.getY() - downY);
            if (constrained) {
                float[] center = currentSticker.center();
                currentSticker.matrix.postTranslate(
                        Math.max(0, Math.min(getWidth(), center[0])) - center[0],
                        Math.max(0, Math.min(getHeight(), center[1])) - center[1]);
            }
        } else if (mode == MODE_ZOOM && event.getPointerCount() > 1) {
            transformCurrentSticker(
                    distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) / oldDistance,
                    angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) - oldRotation);
        } else if (mode == MODE_ICON) {
            currentIcon.event.onActionMove(this, event);
        }
        invalidate();
    }

    private void onTouchUp(MotionEvent event) {
        if (mode == MODE_ICON) {
            currentIcon.event.onActionUp(this, event);
        } else if (mode == MODE_DRAG) {
            if (distance(downX, downY, event.getX(), event.getY()) < touchSlop) {
                if (event.getEventTime() - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                    listener.e(currentSticker);
                } else {
                    listener.a(currentSticker);
                }
                lastClickTime = event.getEventTime();
            } else {
                listener.b(currentSticker);
            }
        }
        mode = MODE_NONE;
        invalidate();
    }

    /** Scales and rotates the current sticker about its centre, following the zoom icon. */
    void zoomAndRotateCurrentSticker(MotionEvent event) {
        transformCurrentSticker(distance(midX, midY, event.getX(), event.getY()) / oldDistance,
                angle(midX, midY, event.getX(), event.getY()) - oldRotation);
    }

    void onZoomFinished() {
        listener.c(currentSticker);
    }

    void flipCurrentSticker() {
        currentSticker.flipped = !currentSticker.flipped;
        listener.d(currentSticker);
        invalidate();
    }

    private void transformCurrentSticker(float scale, float degrees) {
        float[] values = new float[9];
        downMatrix.getValues(values);
        float width = currentSticker.width()
                * (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        float minWidth = minScaleWidth / zoomLayoutScale;
        if (width * scale < minWidth) {
            scale = Math.min(1f, minWidth / width);
        }
        currentSticker.matrix.set(downMatrix);
        currentSticker.matrix.postScale(scale, scale, midX, midY);
        currentSticker.matrix.postRotate(degrees, midX, midY);
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float angle(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
