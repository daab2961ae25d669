package me.garrevo.cheshmakplussdk.core;

import me.garrevo.cheshmakplussdk.core.utils.ConsentManager;

/**
 * Posted by applyRemoteConfig after a config with a "gdpr" section: asks for consent.
 */
public final class ConsentRequestTask implements Runnable {
    @Override
    public void run() {
        ConsentManager.requestConsent();
    }
}
