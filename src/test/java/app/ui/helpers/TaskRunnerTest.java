package app.ui.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kite.photo.frame.editor.tasks.BackgroundTask;
import kite.photo.frame.editor.tasks.TaskListener;
import kite.photo.frame.editor.tasks.TaskStartListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {

    @Test
    public void runInBackgroundRunsTheWorkOffTheMainThreadThenFinishesOnIt() throws Exception {
        final List<String> steps = new ArrayList<>();
        final Thread main = Thread.currentThread();
        final Thread[] worker = new Thread[1];
        final BackgroundTask[] started = new BackgroundTask[1];
        UiHelper.getInstance().runInBackground(new TaskListener() {
            public void doInBackground(boolean z) {
                worker[0] = Thread.currentThread();
                steps.add("work");
            }

            public void onFinished() {
                assertEquals(main, Thread.currentThread());
                steps.add("finished");
            }
        }, new TaskStartListener() {
            public void onTaskStart(BackgroundTask task) {
                started[0] = task;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(started[0]);
        started[0].get(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(main, worker[0]);
        assertEquals("[work, finished]", steps.toString());
    }
}
