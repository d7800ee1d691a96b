/*
 * Menu screen for cloud backup, with buttons that open the load screen or the save screen, and a
 * back button. Each handler plays the click sound if sound is on, then starts the matching
 * activity or finishes. The sound handling repeats BoosterScreen's, reading the same "bVolumeOn"
 * preference.
 */
package zaldaTia.toucher;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

public class CloudBackupScreen extends Activity {

    /**
     * The single player this screen keeps; playSound releases any previous one before making a new
     * one.
     */
    MediaPlayer mediaPlayer;

    /** Play a sound effect only when sound is turned on in settings. */
    private void playSound(String whichSound) {
        // Only play when sound is turned on.
        SharedPreferences preferences = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        boolean sound = preferences.getBoolean("bVolumeOn", true);
        if (sound) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (whichSound.equalsIgnoreCase("button")) {
                mediaPlayer = MediaPlayer.create(this, R.raw.click_sound);
            } else if (whichSound.equalsIgnoreCase("achievement_small")) {
                mediaPlayer = MediaPlayer.create(this, R.raw.achievement_small);
            } else if (whichSound.equalsIgnoreCase("achievement_large")) {
                mediaPlayer = MediaPlayer.create(this, R.raw.achievement_large);
            } else if (whichSound.equalsIgnoreCase("coins")) {
                mediaPlayer = MediaPlayer.create(this, R.raw.coins);
            } else {
                mediaPlayer = MediaPlayer.create(this, R.raw.click_sound);
            }
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
        }
    }

    /**
     * Returns to the previous screen; no state is saved here.
     */
    public void endActivity(View aView) {
        playSound("button");
        finish();
    }

    /**
     * Started on top of this menu, so finishing the load screen comes back here.
     */
    public void openLoadScreen(View view) {
        playSound("button");
        Intent intent = new Intent(this, CloudLoadScreen.class);
        startActivity(intent);
    }

    /**
     * Works the same way as openLoadScreen, but for saving.
     */
    public void openSaveScreen(View view) {
        playSound("button");
        Intent intent = new Intent(this, CloudSaveScreen.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The buttons in this layout call the handlers above by name.
        setContentView(R.layout.cloud_backup_screen);
    }
}
