// Stand-in for a Firebase Instance ID internal that no registry serves under this name:
// the work item made from an intent. Firebase's own handling of the intent is not part of
// this program, so the item reports it handled.
package com.google.firebase.iid;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.Callable;

final class k1 implements Callable<Integer> {
    private final Intent intent;

    k1(Intent intent) {
        this.intent = intent;
    }

    @Override
    public Integer call() {
        return Activity.RESULT_OK;
    }
}
