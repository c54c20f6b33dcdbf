package kite.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import kite.photo.frame.editor.stickers.BaseStickerView;

/**
 * A FrameLayout the stickers sit in: the editor's ImageStickerView and TextStickerView, anywhere
 * among its descendants. They move themselves; adding one or touching one makes it the current
 * sticker, whose {@link Sticker} (the holder of its alpha) {@link #remove(Sticker)} removes. While icons are
 * shown they are drawn at the current sticker's corners, over its own handles there, and a press on
 * one runs its event on that sticker. The sticker views fill the view from its top-left corner, so
 * they share its coordinates.
 */
public class StickerView extends FrameLayout {
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private BaseStickerView current;
    private BitmapStickerIcon currentIcon;
    private OnStickerOperationListener listener;
    private boolean showIcons = true;
    private boolean showBorder = true;
    /** Whether the icons were drawn last time: a press finds them where they were seen. */
    private boolean iconsDrawn;
    private boolean locked;
    private boolean constrained;
    private float minScaleWidth;
    private float zoomLayoutScale = 1f;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
    public interface OnStickerOperationListener {
        /** Added. */
        void onStickerAdded(Sticker sticker);

        /** Drag finished. */
        void onStickerDragFinished(Sticker sticker);

        /** Zoom finished. */
        void onStickerZoomFinished(Sticker sticker);

        /** Flipped. */
        void onStickerFlipped(Sticker sticker);

        /** Double tapped. */
        void onStickerDoubleTapped(Sticker sticker);

        /** Deleted. */
        void onStickerDeleted(Sticker sticker);

        /** Touched down. */
        void onStickerTouchedDown(Sticker sticker);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /** Constrained: a dragged sticker keeps its centre inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public boolean isConstrained() {
        return constrained;
    }

    /** Locked: touches leave the current sticker and its icons alone. */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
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

    /** Whether the sticker views draw their borders. */
    public boolean isShowBorder() {
        return showBorder;
    }

    /** The zoom icon scales a sticker no narrower than this, in screen pixels. */
    public void setMinScaleWidth(float minScaleWidth) {
        this.minScaleWidth = minScaleWidth;
    }

    /**
     * The scale of the zoomed parent: icons and the minimum width are divided by it, so they keep
     * their size on screen.
     */
    public void setZoomLayoutScale(float zoomLayoutScale) {
        this.zoomLayoutScale = zoomLayoutScale;
    }

    public Sticker getCurrentSticker() {
        return current == null ? null : current.getSticker();
    }

    /** A sticker view put among the descendants becomes the current sticker; reported as added. */
    public void onStickerViewAdded(BaseStickerView view) {
        current = view;
        listener.onStickerAdded(view.getSticker());
        invalidate();
    }

    /** True when no sticker view is among the descendants. */
    public boolean isNoneSticker() {
        return stickerViews(this, new ArrayList<View>()).isEmpty();
    }

    /** Removes the sticker's view and reports it deleted. */
    public void remove(Sticker sticker) {
        for (View view : stickerViews(this, new ArrayList<View>())) {
            if (((BaseStickerView) view).getSticker() == sticker) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        if (getCurrentSticker() == sticker) {
            current = null;
        }
        listener.onStickerDeleted(sticker);
        invalidate();
    }

    /** Removes every sticker view among the descendants. */
    public void removeAllStickers() {
        current = null;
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
        iconsDrawn = showIcons && current != null;
        if (!iconsDrawn) {
            return;
        }
        float[] corners = current.corners();
        for (BitmapStickerIcon icon : icons) {
            icon.x = corners[icon.position * 2];
            icon.y = corners[icon.position * 2 + 1];
            icon.draw(canvas, iconRadius(icon));
        }
    }

    private float iconRadius(BitmapStickerIcon icon) {
        return icon.getWidth() / 2f / zoomLayoutScale;
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (!iconsDrawn) {
            return null;
        }
        for (BitmapStickerIcon icon : icons) {
            if (Math.hypot(icon.x - x, icon.y - y) <= iconRadius(icon)) {
                return icon;
            }
        }
        return null;
    }

    /** The topmost sticker view with its content at the point. */
    private BaseStickerView findStickerView(float x, float y) {
        List<View> views = stickerViews(this, new ArrayList<View>());
        for (int index = views.size() - 1; index >= 0; index--) {
            if (((BaseStickerView) views.get(index)).contains(x, y)) {
                return (BaseStickerView) views.get(index);
            }
        }
        return null;
    }

    /**
     * A press on an icon keeps its sticker current and is taken from the children; a press on a
     * sticker view's content makes it current.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!locked && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            currentIcon = findIcon(event.getX(), event.getY());
            BaseStickerView touched = currentIcon != null ? current : findStickerView(event.getX(), event.getY());
            if (touched != null) {
                current = touched;
                listener.onStickerTouchedDown(current.getSticker());
            }
            return currentIcon != null;
        }
        return super.onInterceptTouchEvent(event);
    }

    /** The pressed icon's events; without one the touch goes on to the views below. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (currentIcon == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentIcon.event.onActionDown(this, event);
                break;
            case MotionEvent.ACTION_MOVE:
                currentIcon.event.onActionMove(this, event);
                break;
            case MotionEvent.ACTION_UP:
                currentIcon.event.onActionUp(this, event);
                currentIcon = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                currentIcon = null;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /** The zoom icon's drag: rotates and scales the current sticker about its centre. */
    void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            current.startZoom(event.getX(), event.getY(), minScaleWidth / zoomLayoutScale);
        } else {
            current.onTouchEvent(event);
        }
    }

    void onZoomFinished() {
        listener.onStickerZoomFinished(current.getSticker());
    }

    void flipCurrentSticker() {
        current.flip();
        listener.onStickerFlipped(current.getSticker());
    }
}
