package me.garrevo.cheshmakplussdk.core;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ads to refresh after each applied config (see InitiateTask). A refreshed ad may make a new
 * one, which joins the list without disturbing the refresh under way.
 */
public final class RefreshAds {
    public static CopyOnWriteArrayList<RefreshCallback> callbacks = new CopyOnWriteArrayList<>();

    public static void addRefreshCallback(RefreshCallback callback) {
        callbacks.add(callback);
    }
}
