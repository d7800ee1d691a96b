/*
 * JobService that posts an inactivity reminder. scheduleJob registers job 11 to run once after two
 * days, and onStartJob creates the channel and then posts a notification that opens MainActivity.
 * showNotification here does not cancel the job afterward. The channel id "daily_channel" and
 * notification id 1 are the same as in AlarmDailyRewardNew, so both services share one channel and
 * one notification slot.
 */
package zaldaTia.toucher;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Random;

public class AlarmForInactiveNew extends JobService {


    /**
     * Returns a value from min to max inclusive. For example, randomInt(2, 5) calls nextInt(4),
     * which gives 0 to 3, then adds 2. max must not be less than min.
     */
    public static int randomInt(int min, int max) {
        return new Random().nextInt((max - min) + 1) + min;
    }


    /**
     * Differs from AlarmDailyRewardNew's 10, so scheduling or cancelling this job leaves that one
     * alone.
     */
    int jobId = 11;


    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "daily_channel";
            String CHANNEL_NAME = "Detective's Choice Reminders";
            String CHANNEL_DESCRIPTION = "Reminders for Detective's Choice readers/players.";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            notificationChannel.setDescription(CHANNEL_DESCRIPTION);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // The channel id is shared with AlarmDailyRewardNew. Recreating it overwrites the name
            // and description set there, but the importance stays as first created.
            notificationManager.createNotificationChannel(notificationChannel);

        }
    }

    public void showNotification(){
        Intent fullScreenIntent = new Intent(this, MainActivity.class);
        fullScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_ONE_SHOT lets the tap intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                fullScreenIntent, PendingIntent.FLAG_ONE_SHOT);

        int iconId;

        // getIdentifier returns 0 when no drawable named coins_small exists.
        iconId = getResources().getIdentifier("coins_small", "drawable", getPackageName());

        Bitmap bm = BitmapFactory.decodeResource(getResources(), iconId);

        String CHANNEL_ID = "daily_channel";

        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        nBuilder.setSmallIcon(R.drawable.tiny_icon);
        nBuilder.setLargeIcon(bm);
        nBuilder.setContentTitle("Detective's Choice");
        nBuilder.setContentText("Mystery and adventure await!");
        nBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        nBuilder.setContentIntent(pendingIntent);
        nBuilder.setAutoCancel(true);


        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        // Id 1 overwrites any visible reward reminder from AlarmDailyRewardNew, and that service's
        // reminder overwrites this one the same way.
        notificationManagerCompat.notify(1, nBuilder.build());


    }


    public void cancelJob(Context context){
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Cancels only job 11. If that id is not pending, this does nothing.
        scheduler.cancel(jobId);

    }

    public void scheduleJob(Context context){

        ComponentName jobService = new ComponentName(context, AlarmForInactiveNew.class);
        JobInfo jobInfo;
        // Equal latency and deadline make the job run at that moment and no earlier, whatever
        // other conditions apply.
        JobInfo.Builder job = new JobInfo.Builder(jobId, jobService)

                .setMinimumLatency(172800000) //2 days
                .setOverrideDeadline(172800000); //2 days

        JobScheduler js = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);


        jobInfo=job.build();
        // Scheduling again while job 11 is pending replaces it and restarts the two-day wait.
        js.schedule(jobInfo);
    }


    @Override
    public boolean onStartJob(JobParameters params) {
        // On Oreo and later the channel has to exist before notify, so it is created first on
        // every run.
        createNotificationChannel();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            showNotification();

        }

        // The work is done here, so the job ends now.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // true asks the system to reschedule the job if it is stopped while running.
        return true;
    }
}
