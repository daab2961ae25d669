/*
 * Unlocks EventTracker.lock once; if the running thread does not own it, the exception is
 * swallowed.
 */
package me.garrevo.cheshmakplussdk.eventlib;

public final class ReleaseLockTask implements Runnable {
    @Override
    public void run() {
        if (EventTracker.lock.isLocked()) {
            try {
                EventTracker.lock.unlock();
            } catch (IllegalMonitorStateException ignored) {
            }
        }
    }
}
