/*
 * Pinches a ZoomLayout that holds one clickable child under Robolectric and records every
 * OnZoomListener callback. It then checks the resulting scale, the order of the callbacks, and
 * that reset restores the child's scale.
 */
package kite.xiaopo.flying.photo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kite.Touch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZoomLayoutTest {

    @Test
    public void pinchScalesTheChildAndReportsItAndResetUndoesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZoomLayout zoom = new ZoomLayout(activity);
        View child = new View(activity);
        // A child taking single touches, as the sticker layer does: the pinch is taken from it
        child.setClickable(true);
        zoom.addView(child);
        Touch.layout(zoom, 400);
        final List<String> calls = new ArrayList<>();
        // A dynamic proxy implements the listener and logs each method name with its first
        // argument appended, so "onScale2.0" means onScale got 2.0 and no-argument callbacks log
        // just their name.
        zoom.setListener((OnZoomListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{OnZoomListener.class},
                (proxy, method, args) -> calls.add(method.getName() + (args == null ? "" : args[0]))));
        zoom.setEnableTouch(true);

        Touch.send(zoom, MotionEvent.ACTION_DOWN, 1, 100, 200);
        // The second pointer goes down at index 1, 200 px along x from the first finger, and that
        // distance is the base the scale is measured against.
        Touch.sendTwoFingers(zoom, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                100, 200, 300, 200);
        // A move with no change in spread adds no onScale entry, since the log below holds only
        // one.
        Touch.sendTwoFingers(zoom, MotionEvent.ACTION_MOVE, 100, 200, 300, 200);
        // Spreading the fingers to 400 apart doubles the distance: 400 / 200 gives the scale of
        // 2.0 asserted below.
        Touch.sendTwoFingers(zoom, MotionEvent.ACTION_MOVE, 0, 200, 400, 200);
        Touch.sendTwoFingers(zoom, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                0, 200, 400, 200);
        Touch.send(zoom, MotionEvent.ACTION_UP, 2, 0, 200);

        assertEquals(2f, zoom.getZoomedView().getScaleX(), 0.001f);
        assertEquals(Arrays.asList("onTouchDown", "onScale2.0", "onScaleChanged2.0", "onScaleFinished2.0", "onTouchUp"),
                calls);

        zoom.reset();
        assertEquals(1f, child.getScaleX(), 0.001f);
    }
}
