package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.os.AsyncTask;

import com.ironsource.mediationsdk.IronSource;

/**
 * Initializes IronSource for one ad unit with the loader's app key, off the main thread.
 */
public final class IronSourceInitTask extends AsyncTask<Void, Void, Void> {
    public IronSourceLoader loader;
    public Activity activity;
    public IronSource.AD_UNIT adUnit;

    public IronSourceInitTask(IronSourceLoader loader, Activity activity, IronSource.AD_UNIT adUnit) {
        this.loader = loader;
        this.activity = activity;
        this.adUnit = adUnit;
    }

    @Override
    protected final Void doInBackground(Void... voids) {
        IronSource.init(activity, loader.appKey, adUnit);
        return null;
    }
}
