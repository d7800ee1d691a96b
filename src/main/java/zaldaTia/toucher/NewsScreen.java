/*
 * Shows the news screen, whose buttons play a click and either close the screen or open the
 * app-store listing through a VIEW intent. While being created it writes "settings_change" under
 * "onResumeResponse" in "MyPrefsFile".
 */
package zaldaTia.toucher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class NewsScreen extends Activity {

    // what to do once popup returns

    String pendingResponse = "settings_change";

    MediaPlayer mediaPlayer;


    /**
     * Skipped entirely when "bVolumeOn" is false. Otherwise it releases the previous player and
     * plays the named clip, falling back to the click for unknown names.
     */
    private void playSound(String pSound)
    {
        if(!getSharedPreferences("MyPrefsFile", MODE_PRIVATE).getBoolean("bVolumeOn", true))
        {
            return;
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (pSound.equalsIgnoreCase("button")) {
            mediaPlayer = MediaPlayer.create(this, R.raw.click_sound);
        } else if (pSound.equalsIgnoreCase("achievement_small")) {
            mediaPlayer = MediaPlayer.create(this, R.raw.achievement_small);
        } else if (pSound.equalsIgnoreCase("achievement_large")) {
            mediaPlayer = MediaPlayer.create(this, R.raw.achievement_large);
        } else if (pSound.equalsIgnoreCase("coins")) {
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







    /**
     * Parses any URI string into an ACTION_VIEW intent and plays a click first.
     */
    public void openUrl(String pUrl) {

        playSound("button");

        // A "market:" URI is handed to whatever app handles it; with none, nothing opens.
        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse(pUrl));
        // ActivityNotFoundException is caught and ignored, so a device with no handler stays on
        // this screen instead of crashing.
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
        }
    }

    public void endActivity(View v) {

        playSound("button");
        finish();

    }

    /**
     * Passes a fixed "market:" details URI to openUrl.
     */
    public void goToBook(View v) {

        playSound("button");

        openUrl("market://details?id=com.storystudio.books");


    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_screen);

        SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

        // Written on every creation, so this value replaces whatever response was stored before.
        settings.edit().putString("onResumeResponse", pendingResponse).apply();


    }


}
