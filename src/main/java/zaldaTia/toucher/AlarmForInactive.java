/*
 * Manages a one-shot wake-up alarm two days ahead that broadcasts back to this receiver. onReceive
 * then starts NotificationServiceForInactive, but only below Oreo. scheduleAlarm and cancelAlarm
 * build the same Intent with request code 2, so cancelAlarm finds and removes the pending alarm,
 * and scheduling again replaces it.
 */
package zaldaTia.toucher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AlarmForInactive extends BroadcastReceiver {

    public void cancelAlarm(Context context){

        PendingIntent pendingIntent;
        AlarmManager alarmManager;
        Intent intent = new Intent(context, AlarmForInactive.class);
        // The target class and request code 2 must match scheduleAlarm's. With flags 0 an existing
        // matching PendingIntent is returned, and cancelling when no alarm is pending does
        // nothing.
        pendingIntent = PendingIntent.getBroadcast(context, 2 , intent, 0);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

    }

    public void scheduleAlarm(Context context) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, AlarmForInactive.class);

        final PendingIntent pIntent = PendingIntent.getBroadcast(context, 2, intent, 0);

        //(2 days)
        long firstPeriod = System.currentTimeMillis() + 172800000;

        // 172800000 ms is 48 × 3600000 ms. RTC_WAKEUP wakes the device at that wall-clock time.
        manager.set(AlarmManager.RTC_WAKEUP, firstPeriod,pIntent);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // below Oreo, works as normal
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent background_service = new Intent(context, NotificationServiceForInactive.class);
            context.startService(background_service);
        }
    }
}
