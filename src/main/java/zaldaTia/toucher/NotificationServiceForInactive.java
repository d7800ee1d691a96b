/*
 * Background service that posts a fixed "Time to face your demons!" notification for each intent
 * it handles, on API levels from Jelly Bean up. Tapping it starts SplashActivity with the same
 * action and category a home-screen tap uses, built through a TaskStackBuilder. It posts under ID
 * 2, so it sits beside rather than replaces notifications posted with ID 1.
 */
package zaldaTia.toucher;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

public class NotificationServiceForInactive extends IntentService {

    public NotificationServiceForInactive() {
        super("NotificationServiceForInactive");
    }


    public void showInactiveNotification() {


        // Resolves tiny_icon by name so the same image is decoded into a bitmap for the large
        // icon.
        int icon = getResources().getIdentifier("tiny_icon", "drawable", getPackageName());
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), icon);
        // Instantiate a Builder object.


        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.tiny_icon);
        builder.setLargeIcon(bitmap);

        builder.setContentTitle("Detective's Choice");
        builder.setContentText(getMessage());

        // Creates an Explicit Intent
        Intent resultIntent = new Intent(this, SplashActivity.class);
        // MAIN plus LAUNCHER makes the tap behave like opening the app from the launcher.
        resultIntent.setAction(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
// Combines the Activity and the BackStack to the main activity so that when navigating back the user will be directed
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(resultIntent);
        // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent is
        // reused and its extras are updated rather than a second one being created.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);

        // Issue the notification
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(2, builder.build());

    }

    /**
     * Always returns the same text.
     */
    public String getMessage() {


        return "Time to face your demons!";
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Below Jelly Bean the intent is consumed without posting anything.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            showInactiveNotification();
        }




    }

}
