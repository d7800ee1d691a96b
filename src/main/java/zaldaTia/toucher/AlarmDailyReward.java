/*
 * Sets a one-shot wake-up alarm three hours ahead that broadcasts back to this receiver. When it
 * fires, onReceive starts NotificationServiceDailyReward, but only on devices below Oreo.
 */
package zaldaTia.toucher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AlarmDailyReward extends BroadcastReceiver {

    public void scheduleAlarm(Context context) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, AlarmDailyReward.class);

        // Request code 1 with this intent identifies the alarm, so calling scheduleAlarm again
        // replaces the pending alarm instead of adding a second one.
        final PendingIntent pIntent = PendingIntent.getBroadcast(context, 1, intent, 0);

        //3 hour alarm
        long firstPeriod = System.currentTimeMillis() + 10800000;

        // RTC_WAKEUP compares firstPeriod with wall-clock time and wakes the device. set fires
        // once, so there is no later alarm unless scheduleAlarm runs again.
        manager.set(AlarmManager.RTC_WAKEUP, firstPeriod,pIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // below Oreo, works as normal
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent background_service = new Intent(context, NotificationServiceDailyReward.class);
            context.startService(background_service);
        }
    }
}
