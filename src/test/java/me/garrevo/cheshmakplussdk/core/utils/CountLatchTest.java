/*
 * Drives CountLatch's inner sync on two threads. A shared acquire blocks until releaseShared opens
 * the latch, acquires after that pass at once, and reset closes it again.
 */
package me.garrevo.cheshmakplussdk.core.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

public class CountLatchTest {
    @Test
    public void releaseLetsWaitersPassAndResetBlocksAgain() throws Exception {
        final CountLatch latch = new CountLatch();
        Thread waiter = new Thread(new Runnable() {
            @Override
            public void run() {
                latch.sync.acquireShared(1);
            }
        });
        waiter.start();
        // The 100 ms join only gives the waiter time to block; it still being alive shows the
        // acquire is parked.
        waiter.join(100);
        assertTrue(waiter.isAlive());

        latch.sync.releaseShared(1);
        waiter.join(2000);
        assertFalse(waiter.isAlive());
        assertTrue(latch.sync.tryAcquireSharedNanos(1, 0));

        latch.sync.reset();
        // After reset, a 50 ms timed acquire fails instead of passing straight through.
        assertFalse(latch.sync.tryAcquireSharedNanos(1, TimeUnit.MILLISECONDS.toNanos(50)));
    }
}
