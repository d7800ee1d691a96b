/*
 * Receives the alarm broadcast and, below Android 8.0 only, starts NotificationService as a
 * background service. On Oreo and later the broadcast arrives but nothing is started.
 */
package zaldaTia.toucher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class Alarm extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // below Oreo, works as normal
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent background_service = new Intent(context, NotificationService.class);
            context.startService(background_service);
        }
    }
}
