/*
 * Hands an intent to l1, built on a single-thread executor, and checks the task that its a method
 * returns. The task must stay incomplete while the executor's only thread is blocked. Once that
 * thread is freed, the task must succeed with the value that k1's call gives for the same intent.
 */
package com.google.firebase.iid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class l1Test {

    @Test
    public void handlesTheIntentOnTheExecutorGiven() throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The latch holds the executor's only thread, so nothing queued on the executor can run
        // before countDown; this is what keeps the task incomplete at the first assertion.
        CountDownLatch busy = new CountDownLatch(1);
        executor.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");

        Task<Integer> task = new l1(executor).a(intent);
        assertFalse(task.isComplete());

        busy.countDown();
        // shutdown still runs work already queued, and awaitTermination waits for it, so that work
        // has run before the task is checked.
        executor.shutdown();
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
        assertTrue(task.isSuccessful());
        assertEquals(new k1(intent).call(), task.getResult());
    }
}
