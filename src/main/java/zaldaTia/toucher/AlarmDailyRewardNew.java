/*
 * JobService that posts a reward reminder. scheduleJob registers job 10 to run once after four
 * hours. When the system starts that job, onStartJob creates the "daily_channel" channel, posts a
 * notification that opens MainActivity, and cancels job 10. On Oreo and later a notification needs
 * its channel to exist, so the channel is created before showNotification runs. jobId is an
 * instance field, so scheduleJob and cancelJob use the same id no matter which instance calls
 * them.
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

public class AlarmDailyRewardNew extends JobService {


    /**
     * Returns a value from min to max inclusive. For example, randomInt(1, 3) calls nextInt(3),
     * which gives 0 to 2, then adds 1 to give 1 to 3. max must not be less than min.
     */
    public static int randomInt(int min, int max) {
        return new Random().nextInt((max - min) + 1) + min;
    }


    /**
     * The JobScheduler keeps one job per id for the app. This id must differ from
     * AlarmForInactiveNew's 11 so that both jobs can be pending at once.
     */
    int jobId = 10;


    private void createNotificationChannel(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "daily_channel";
            String CHANNEL_NAME = "Reminder for Rewards!";
            String CHANNEL_DESCRIPTION = "Reminder for when there is a rewarded video available.";
            // IMPORTANCE_LOW shows notifications on this channel without sound.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            notificationChannel.setDescription(CHANNEL_DESCRIPTION);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // Creating a channel whose id already exists only updates its name and description.
            // AlarmForInactiveNew uses the same id, so the settings label comes from whichever
            // service ran last.
            notificationManager.createNotificationChannel(notificationChannel);

        }
    }

    public void showNotification(){
        Intent fullScreenIntent = new Intent(this, MainActivity.class);
        fullScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once, so the first tap opens
        // MainActivity in a cleared task.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                fullScreenIntent, PendingIntent.FLAG_ONE_SHOT);

        int iconId;

        // Finds the drawable by name at runtime instead of through R. getIdentifier returns 0 when
        // no drawable of that name exists.
        iconId = getResources().getIdentifier("coins_small", "drawable", getPackageName());

        Bitmap bm = BitmapFactory.decodeResource(getResources(), iconId);

        String CHANNEL_ID = "daily_channel";

        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        nBuilder.setSmallIcon(R.drawable.tiny_icon);
        nBuilder.setLargeIcon(bm);
        nBuilder.setContentTitle("Detective's Choice");
        nBuilder.setContentText("Rewarded videos are available!");
        nBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        nBuilder.setContentIntent(pendingIntent);
        nBuilder.setAutoCancel(true);


        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        // Notification id 1 replaces any earlier notification with id 1, including the one
        // AlarmForInactiveNew posts.
        notificationManagerCompat.notify(1, nBuilder.build());

        // Removes job 10 after posting, so another reminder needs another call to scheduleJob.
        cancelJob(this);


    }


    public void cancelJob(Context context){
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.cancel(jobId);

    }

    public void scheduleJob(Context context){

        ComponentName jobService = new ComponentName(context, AlarmDailyRewardNew.class);
        JobInfo jobInfo;
        // The minimum latency and the override deadline are equal, so the job cannot start earlier
        // and the deadline forces it to run at that moment.
        JobInfo.Builder job = new JobInfo.Builder(jobId, jobService)

                .setMinimumLatency(14400000) //4 hours
                .setOverrideDeadline(14400000); //4 hours

        JobScheduler js = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);


        jobInfo=job.build();
        // Scheduling an id that is already pending replaces that job, so repeated calls restart
        // the delay instead of adding jobs.
        js.schedule(jobInfo);
    }


    @Override
    public boolean onStartJob(JobParameters params) {
        createNotificationChannel();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            showNotification();

        }

        // The work is done here, so the job ends now.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the system to reschedule the job if it is stopped while running.
        return true;
    }
}
