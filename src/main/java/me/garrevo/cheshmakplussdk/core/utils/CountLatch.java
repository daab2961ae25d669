/*
 * A one-shot latch built on AbstractQueuedSynchronizer: the state holds the remaining count,
 * shared acquires succeed only at zero, and each shared release lowers the count by one.
 */
package me.garrevo.cheshmakplussdk.core.utils;

import java.util.concurrent.locks.AbstractQueuedSynchronizer;

public final class CountLatch {
    public final Sync sync;

    public CountLatch() {
        this.sync = new Sync(1);
    }

    public String toString() {
        return super.toString() + "[Count = " + this.sync.getCount() + "]";
    }

    public static final class Sync extends AbstractQueuedSynchronizer {
        public int initialCount;

        public Sync(int count) {
            this.setState(this.initialCount = count);
        }

        public int getCount() {
            return this.getState();
        }

        public void reset() {
            this.setState(this.initialCount);
        }

        public int tryAcquireShared(int arg) {
            // Returning 1 at zero lets all queued waiters proceed, while -1 makes callers block.
            return this.getState() == 0 ? 1 : -1;
        }

        public boolean tryReleaseShared(int arg) {
            int c;
            int n;
            do {
                c = this.getState();
                if (c == 0) {
                    return false;
                }
                n = c - 1;
            } while (!this.compareAndSetState(c, n));

            // Only the release that moves the count from 1 to 0 returns true and wakes waiters;
            // releases at zero return false and change nothing.
            return n == 0;
        }
    }
}
