/*
 * Shows the go-back options for the current book: load the last checkpoint, return to the last
 * choice, start the volume over, or open the store. Each option button plays a click, stores its
 * answer in pendingResponse and opens a yes/no dialog. Only "Yes" writes that answer to the
 * "MyPrefsFile" preferences under "onResumeResponse" and closes the screen. onCreate first writes
 * the default "cancel" to that key, so leaving any other way leaves "cancel" stored. The luck
 * count is read from the same preferences on create and again on every resume, and it decides
 * whether the last-choice button is enabled and the store button shown.
 */
package zaldaTia.toucher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class GoBackScreen extends Activity {

    /**
     * Player from the latest playSound call; each call releases it and replaces it.
     */
    MediaPlayer mediaPlayer;

    // what to do once popup returns
    String pendingResponse = "cancel";


    /**
     * Copied from the "luck" preference for display and button state; this class never writes it
     * back.
     */
    int luck = 0;
    /**
     * Appended to the last-choice dialog's message.
     */
    String luckDescription = "Luck is for spending. There are many ways to earn luck such as visiting often and tons of achievements.";

    /**
     * Does nothing when "bVolumeOn" is false (it defaults to true). Names are matched
     * case-insensitively, and unknown names fall back to the click, so both "BUTTON" and "xyz"
     * play click_sound.
     */
    private void playSound(String pSound)
    {
        if(!getSharedPreferences("MyPrefsFile", MODE_PRIVATE).getBoolean("bVolumeOn", true))
        {
            return;
        }

        // Frees the previous player before a new one is made, so quick repeated taps don't pile up
        // players.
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

        // Frees the player once the clip ends.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
    }


    /**
     * OR-ing sets FLAG_FULLSCREEN and AND-ing with its complement clears it, so other window flags
     * keep their values.
     */
    private void setFullScreen(boolean pBool) {


        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (pBool) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().setAttributes(attrs);
    }

    public void OpenStoreScreen(View v) {
        playSound("button");
        Intent myIntent = new Intent(GoBackScreen.this, StoreScreen.class);

        GoBackScreen.this.startActivity(myIntent);
    }



    /////////////// BEGIN DIALOG BOX HANDLER ////////////////////////

    public void showConfirmDialog(String pTitle, String pStr)

    {

        // A null listener on "No" only dismisses the dialog: the "cancel" written in onCreate
        // stays in preferences even though pendingResponse has changed.
        new AlertDialog.Builder(this)

                .setTitle(pTitle)

                .setMessage(pStr)

                .setIcon(android.R.drawable.ic_dialog_alert)

                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {


                        // The write comes before finish() so the answer is stored by the time the
                        // screen closes; apply() updates the in-memory preferences at once and
                        // saves to disk in the background.
                        getSharedPreferences("MyPrefsFile", MODE_PRIVATE).edit().putString("onResumeResponse", pendingResponse).apply();

                        finish();



                    }})

                .setNegativeButton(android.R.string.no, null).show();



    }



    ///////////////// END DIALOG BOX HANDLER ///////////////////



    public void endActivity(View v) {
        // Closes without writing, so "onResumeResponse" stays "cancel".
        playSound("button");
        finish();

    }

    public void loadLastCheckpoint(View v) {

        playSound("button");

        // Must be set before the dialog opens, because the "Yes" handler reads the field only when
        // it is clicked.
        pendingResponse = "load_last_checkpoint";
        showConfirmDialog("Load last checkpoint?","Are you sure you want to load your last checkpoint for this book?");
    }


    public void loadLastChoice(View v) {

        playSound("button");

        pendingResponse = "LastChoice";
        // The message reads, for example, "This costs 1 luck. Luck is for spending…".
        showConfirmDialog("Go back to your last choice?","This costs 1 luck. " + luckDescription);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.go_back_screen);

        SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

        boolean useFullScreen = settings.getBoolean("bFullScreen", true);

        if (useFullScreen) {
            setFullScreen(true);
        } else {
            setFullScreen(false);
        }

        // Overwrites any response left from an earlier visit, so a fresh screen starts from
        // "cancel".
        settings.edit().putString("onResumeResponse", pendingResponse).apply();

        luck = settings.getInt("luck", 0);

        ((TextView)findViewById(R.id.txtTotalProfileLuck)).setText(" " + luck);

        // With luck 0 the last-choice button is greyed out and the store button is made visible.
        if(luck < 1)
        {
            findViewById(R.id.go_back_choice_button).setEnabled(false);
            findViewById(R.id.open_store_button).setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {

        super.onResume();

        SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);


        // Rereading on every resume refreshes the count after returning, for example, from
        // StoreScreen. The else branch re-enables the button once luck is 1 or more.
        luck = settings.getInt("luck", 100);

        ((TextView)findViewById(R.id.txtTotalProfileLuck)).setText(" " + luck);

        if(luck < 1)
        {
            findViewById(R.id.go_back_choice_button).setEnabled(false);
            findViewById(R.id.open_store_button).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.go_back_choice_button).setEnabled(true);
        }


    }



    public void startOver(View v) {

        playSound("button");

        // Same confirm flow as the other options, with the answer "start_over".
        pendingResponse = "start_over";
        showConfirmDialog("Start volume over from the beginning?","Sometimes this is necessary when critical stats are too low from a checkpoint. And sometimes you just want a fresh start.");
    }




}
