package com.google.firebase.iid;

import android.content.Intent;

import c.c.b.b.h.h;

import java.util.concurrent.ExecutorService;

final class l1 implements d0 {
    /**
     * Every intent is handled through the executor given at construction; this class creates no
     * threads of its own.
     */
    private final ExecutorService a;

    l1(ExecutorService executor) {
        this.a = executor;
    }

    @Override
    public final h<Integer> a(Intent intent) {
        return c.c.b.b.h.k.a(this.a, new k1(intent));
    }
}
