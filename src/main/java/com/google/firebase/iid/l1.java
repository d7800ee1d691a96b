/*
 * Uses Tasks.call to run a k1 built from the given Intent on the executor passed in. The returned
 * Task completes with that k1's Integer result or fails with its exception.
 */
package com.google.firebase.iid;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.ExecutorService;

final class l1 implements d0 {
    private final ExecutorService executor;

    l1(ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public final Task<Integer> a(Intent intent) {
        return Tasks.call(this.executor, new k1(intent));
    }
}
