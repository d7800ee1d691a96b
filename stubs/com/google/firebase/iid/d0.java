// Stand-in for a Firebase Instance ID internal that no registry serves under this name:
// the handler l1 implements, turning an intent into a task.
package com.google.firebase.iid;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

interface d0 {
    Task<Integer> a(Intent intent);
}
