package zaldaTia.toucher;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import java.util.Random;

/**
 * IntentService handles one intent at a time on a worker thread and stops itself when its queue is
 * empty.
 */
public class NotificationService extends IntentService {

    public NotificationService() {
        super("NotificationService");
    }

    // get a random number between min and max, inclusive
    public static int randomInt(int min, int max) {

        Random rand = new Random();
        // Example: randomInt(1, 5) gives nextInt(5), which is 0..4, plus 1, which is 1..5. max
        // must be at least min, because nextInt throws IllegalArgumentException when its bound is
        // not positive.
        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;

    }

    /**
     * Any pNum outside 1..5 keeps the default "Daily free reward!" text.
     */
    public String getMessage(int pNum, String pType) {

        String str = "Daily free reward!";

        if(pNum == 1) {
            str = "Open the app and take it!";
        }
        else if(pNum == 2) {
            str = "Free coin and luck point for you!";
        }
        else if(pNum == 3) {
            str = "One tap and it's yours!";
        }
        else if(pNum == 4) {
            str = "Loot for you.";

        }
        else if(pNum == 5) {
            str = "The sooner you claim it, the sooner you get more.";
        }


        return str;
    }

    public void showNotificationWithIntent() {

        int whichMessage = randomInt(1, 5);
        String theMessage = getMessage(whichMessage, "desc");
        String theTitle = "Story Studio";

        // Instantiate a Builder object.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // Sets the icon that will appear in the notification bar
        builder.setSmallIcon(R.drawable.tiny_icon);

        // Content Title (Bold first line of the notification)

        builder.setContentTitle(theTitle);
        // Content Text in notification (below the title)
        builder.setContentText(theMessage);

        // Creates an Explicit Intent
        Intent resultIntent = new Intent(this, MainActivity.class);
// Combines the Activity and the BackStack to the main activity so that when navigating back the user will be directed
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent slot, so each post
        // replaces its extras.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);

        // Issue the notification
        NotificationManager ns = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 is also used by NotificationServiceDailyReward, so a new post from either service
        // replaces the other's notification.
        ns.notify(1, builder.build());

    }

    public void showNotification() {
        int whichMessage = randomInt(1, 5);
        String theMessage = getMessage(whichMessage, "desc");
        String theTitle = "Story Studio";

        // Instantiate a Builder object.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.tiny_icon);
        builder.setContentTitle(theTitle);
        builder.setContentText(theMessage);
        NotificationManager ns = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        ns.notify(1, builder.build());

    }

    @Override
    protected void onHandleIntent(Intent intent) {

            // Only the older-version branch posts a notification without a content intent, so
            // tapping it opens nothing.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                showNotificationWithIntent();
            } else {
                showNotification();
            }
    }
}
