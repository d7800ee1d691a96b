/*
 * Background service that, for each intent it handles, posts a "Rewarded videos are available!"
 * notification on the "daily_channel" channel with a coin large icon. Tapping the notification
 * starts MainActivity as the only activity of a new task, and the notification is then removed. On
 * API levels below Jelly Bean nothing is posted.
 */
package zaldaTia.toucher;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Random;

public class NotificationServiceDailyReward extends IntentService {

    public NotificationServiceDailyReward() {
        super("NotificationServiceDailyReward");
    }

    // get a random number between min and max, inclusive
    public static int randomInt(int min, int max) {

        Random rand = new Random();
        // (max - min) + 1 gives the count of allowed values: randomInt(1, 5) calls nextInt(5),
        // which gives 0–4, and adding 1 gives 1–5.
        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;

    }


    public void showRewardNotification() {

        // Creates an Explicit Intent
        Intent resultIntent = new Intent(this, MainActivity.class);

        // CLEAR_TASK together with NEW_TASK wipes the app's existing task, so MainActivity opens
        // alone.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // FLAG_ONE_SHOT makes this PendingIntent usable only once.
        PendingIntent resultPendingIntent =
               PendingIntent.getActivity( this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);


        // Looks up the drawable by name; getIdentifier returns 0 when no such resource exists.
        int icon = getResources().getIdentifier("coins_small", "drawable", getPackageName());

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), icon);

        // Instantiate a Builder object.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"daily_channel");

        builder.setSmallIcon(R.drawable.tiny_icon);  // small icon
        builder.setLargeIcon(bitmap);
        builder.setContentTitle("Detective's Choice");
        builder.setContentText("Rewarded videos are available!");
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setContentIntent(resultPendingIntent);

        // Removes the notification when it is tapped.
        builder.setAutoCancel(true);
        // ID 1 replaces any notification from this app already posted with ID 1.
        NotificationManagerCompat.from(this).notify(1, builder.build());

    }



    @Override
    protected void onHandleIntent(Intent intent) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            showRewardNotification();
        }
    }
}
