/*
 * Checks that an ActivityTracker built on the application follows activity starts and stops. It
 * keeps the newest started activity as current and reports background only once the last one stops
 * while the process list shows the app as cached.
 */
package me.garrevo.cheshmakplussdk.core.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {
    @Test
    public void tracksStartedActivityAndForeground() {
        Application app = RuntimeEnvironment.getApplication();
        GarrevoPlus.applicationContext = app;
        ActivityTracker tracker = new ActivityTracker(app);
        // A tracker created before any activity has started reports background.
        assertTrue(tracker.inBackground);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create().start();
        assertSame(controller.get(), tracker.currentActivity);
        assertFalse(tracker.inBackground);

        // a newer activity becomes current; stopping the older one keeps it, and the process
        // list still says foreground
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create().start();
        controller.stop();
        assertSame(second.get(), tracker.currentActivity);
        assertFalse(tracker.inBackground);

        // Robolectric's process list is replaced with a single entry for this package at
        // IMPORTANCE_CACHED, so the stop that follows is judged as the app leaving the foreground.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
        second.stop();
        // After the last started activity stops, the current activity is cleared.
        assertNull(tracker.currentActivity);
        assertTrue(tracker.inBackground);
    }
}
