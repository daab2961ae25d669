package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;

import me.garrevo.cheshmakplussdk.core.StoragePrefs;

/**
 * Holds the IronSource app key, an optional event listener and a load delay. The key is read
 * from StoragePrefs once, when the loader is constructed.
 */
public final class IronSourceLoader {
    public String appKey;
    public AdEventListener listener;
    public long loadDelay;

    public IronSourceLoader() {
        appKey = StoragePrefs.instance.getIronSourceAppKey();
        loadDelay = 3000;
    }

    /**
     * Starts the init task, turns on network-state tracking, then calls onResume so IronSource
     * treats the activity as in the foreground.
     */
    public final void initIronSource(Activity activity, IronSource.AD_UNIT adUnit) {
        IntegrationHelper.validateIntegration(activity);
        new IronSourceInitTask(this, activity, adUnit).execute();
        IronSource.shouldTrackNetworkState(activity.getApplicationContext(), true);
        IronSource.onResume(activity);
    }
}
