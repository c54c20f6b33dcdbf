package kite;

import android.view.MotionEvent;
import android.view.View;

/** Lays out views and dispatches one- and two-finger touch events to them. */
public final class Touch {
    private Touch() {
    }

    public static void layout(View view, int size) {
        int spec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, size, size);
    }

    /** A one-finger event; returns whether the view consumed it. */
    public static boolean send(View view, int action, long time, float x, float y) {
        return view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    /** Down, moves through the points, up; the first point is the down. */
    public static void drag(View view, long time, float... xy) {
        send(view, MotionEvent.ACTION_DOWN, time, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            send(view, MotionEvent.ACTION_MOVE, time + i, xy[i], xy[i + 1]);
        }
        send(view, MotionEvent.ACTION_UP, time + xy.length, xy[xy.length - 2], xy[xy.length - 1]);
    }

    /** Dispatches a two-finger event. */
    public static void sendTwoFingers(View view, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(),
                new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 1, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
