package zaldaTia.toucher;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

/**
 * Main screen, with a button for each of the other screens. It schedules the reminders.
 */
public class MainActivity extends Activity {

    public void openBoosterScreen(View view) {
        startActivity(new Intent(this, BoosterScreen.class));
    }

    public void openGoBackScreen(View view) {
        startActivity(new Intent(this, GoBackScreen.class));
    }

    public void openNewsScreen(View view) {
        startActivity(new Intent(this, NewsScreen.class));
    }

    public void openCloudBackupScreen(View view) {
        startActivity(new Intent(this, CloudBackupScreen.class));
    }

    public void openStoreScreen(View view) {
        startActivity(new Intent(this, StoreScreen.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen);

        // Reminders: jobs from Oreo on, alarms below it. The inactivity reminder starts counting
        // again from each start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AlarmForInactiveNew inactiveJob = new AlarmForInactiveNew();
            inactiveJob.cancelJob(this);
            inactiveJob.scheduleJob(this);
            new AlarmDailyRewardNew().scheduleJob(this);
        } else {
            AlarmForInactive inactiveAlarm = new AlarmForInactive();
            inactiveAlarm.cancelAlarm(this);
            inactiveAlarm.scheduleAlarm(this);
            new AlarmDailyReward().scheduleAlarm(this);
        }
    }

    /**
     * Acts once on the response the screen closed last left in "onResumeResponse": going back one
     * choice costs 1 profile luck, and going back in the story in any of the three ways resets the
     * volume's spendable luck to 3.
     */
    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        String response = prefs.getString("onResumeResponse", "cancel");

        if (response.equalsIgnoreCase("LastChoice")) {
            prefs.edit().putInt("luck", prefs.getInt("luck", 100) - 1).apply();
        }
        if (response.equalsIgnoreCase("LastChoice") || response.equalsIgnoreCase("start_over")
                || response.equalsIgnoreCase("load_last_checkpoint")) {
            String currentVolume = prefs.getString("currentVolume", "wcv1");
            prefs.edit().putInt("iLuckAvailable" + currentVolume, 3).apply();
        }

        prefs.edit().putString("onResumeResponse", "cancel").apply();
    }
}
