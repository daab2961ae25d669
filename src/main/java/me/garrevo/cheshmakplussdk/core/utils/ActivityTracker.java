/*
 * Tracks the app's foreground state and its most recently started activity through application
 * lifecycle callbacks. The constructor publishes itself as the static instance and registers with
 * the Application, so it must run before other code reads instance. Start and stop events update
 * currentActivity and reconcile the inBackground flag against the process list that isInBackground
 * reads from the ActivityManager.
 */
package me.garrevo.cheshmakplussdk.core.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;

@SuppressLint("NewApi")
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public boolean inBackground = true;
    /**
     * The last started activity, cleared only when that same activity stops; ConsentManager reads
     * it to host the consent form.
     */
    public Activity currentActivity;

    public static ActivityTracker instance;

    public ActivityTracker(Application application) {
        instance = this;
        application.registerActivityLifecycleCallbacks(this);
    }

    // true unless this app's package is the first one among the foreground processes
    public boolean isInBackground() {
        ActivityManager activityManager = (ActivityManager) GarrevoPlus.applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
        String[] activePackages = null;
        if (activityManager != null) {
            Set<String> activePackageList = new HashSet<>();
            List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
            if (processInfos != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        // A process can list several packages, and the set drops duplicates across
                        // processes.
                        activePackageList.addAll(Arrays.asList(appProcess.pkgList));
                    }
                }
            }
            activePackages = activePackageList.toArray(new String[activePackageList.size()]);
        }

        // The first element follows HashSet iteration order; a null manager or an empty foreground
        // list counts as background.
        return activePackages == null || activePackages.length == 0 || !activePackages[0].equals(GarrevoPlus.applicationContext.getPackageName());
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        try {
            // This only flips true to false; an exception from the process query is printed and
            // leaves the flag unchanged.
            if (!isInBackground() && inBackground) {
                inBackground = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (currentActivity != null && currentActivity == activity) {
            currentActivity = null;
        }
        // This mirrors the start check, but here an exception from the process query is not
        // caught.
        if (isInBackground() && !inBackground) {
            inBackground = true;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
