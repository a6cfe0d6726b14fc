/*
 * Finds activities by resolving the launcher intent against the package manager, so a test only
 * passes for screens the manifest declares as launchers. AsyncTasks go to one shared paused
 * executor. settle alternates between idling the main looper and running one queued task until
 * none are left. touch builds raw multi-pointer MotionEvents, and shown unwraps the bitmap that an
 * ImageView displays.
 */
package com.telvotor.KhodiyarClock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

/**
 * Test helper: starts the screens from the launcher intent, as the app starts, and runs the
 * screens' AsyncTasks one at a time, letting the main thread catch up after each, as on a device.
 */
public final class Screens {
    /**
     * Shared by every launch; tasks wait here until settle runs them one at a time.
     */
    private static final PausedExecutorService TASKS = new PausedExecutorService();

    private Screens() {
    }

    public static List<ResolveInfo> launchers() {
        // setPackage limits the query to this app's own activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
    }

    /** Opens the launcher activity whose class name ends with name. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch(String name) throws Exception {
        for (ResolveInfo info : launchers()) {
            // Matched by suffix, so a simple class name is enough, and the first match wins.
            if (info.activityInfo.name.endsWith(name)) {
                Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClassName(info.activityInfo.packageName, info.activityInfo.name);
                // The cast is unchecked, so the caller's T must match the class that was resolved.
                Class<T> type = (Class<T>) Class.forName(info.activityInfo.name);
                // Set before the activity is built so that tasks started while it opens are queued
                // on TASKS.
                ShadowPausedAsyncTask.overrideExecutor(TASKS);
                ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
                // Runs the tasks the screen started while opening, so the returned activity has
                // finished loading.
                settle();
                return controller;
            }
        }
        // Fails the test when no launcher activity has a matching name.
        throw new AssertionError("no launcher activity " + name);
    }

    public static void settle() {
        do {
            // Idling first lets posted work run and queue tasks; the loop ends once runNext finds
            // the queue empty.
            shadowOf(Looper.getMainLooper()).idle();
        } while (TASKS.runNext());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends the view a touch event with one pointer for each x, y pair. */
    public static void touch(View view, int action, float... xy) {
        // A trailing odd value is dropped by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids are 0, 1 and so on in order, so each pointer's index equals its id.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
        // dispatchTouchEvent passes the event through the view's touch listener and onTouchEvent,
        // as a real touch would.
        view.dispatchTouchEvent(event);
        // The event is recycled after dispatch, so the view must not keep it.
        event.recycle();
    }

    public static Bitmap shown(ImageView view) {
        // Throws ClassCastException if the drawable is not a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
