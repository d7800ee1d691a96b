/*
 * Lets the player spend luck to change story stats for the current volume, raising Life, Sanity,
 * Manna and Bullets or lowering Infection and Rage by one per tap. loadStats reads the stats from
 * the "MyPrefsFile" SharedPreferences under keys that end with the volume id. clickBooster and
 * clickCancelBooster then change the fields and update the matching TextViews in place. The stats
 * are written back only when endActivity calls saveStats. Each boost costs one point from a
 * per-round allowance (iLuckAvailable) and one from a profile-wide pool (iTotalLuck), and each
 * undo refunds both. onCreate, onResume and endActivity store resumeResponse under
 * "onResumeResponse" so the calling screen can read how this screen ended.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BoosterScreen extends Activity {

    /**
     * Spends left this round, default 3. Each boost takes one and each undo gives one back; at 0,
     * clickBooster refuses further boosts.
     */
    int iLuckAvailable = 3;
    /**
     * Profile-wide luck pool, stored under the plain key "luck" with no volume suffix, so every
     * volume draws on the same total.
     */
    int iTotalLuck = 100;
    /**
     * The single player this screen keeps; playSound releases it before creating the next one.
     */
    MediaPlayer mediaPlayer;

    /**
     * Result handed to the calling screen: "cancel" until something changes, "update_section"
     * after a Manna or Bullets boost, "update_stats" after an undo of those or on endActivity.
     */
    String resumeResponse = "cancel";
    /**
     * Working copies of the stored stats; only the ones this screen can change or show are touched
     * below.
     */
    int sanity, life, manna, morale, gold, infection, popularity, bullets, humanity, moxie, cool, money, heroism, rage, fuel;

    /**
     * Volume id, such as "wcv1", appended to every per-volume key; it is null until loadStats
     * assigns it.
     */
    String currentVolume;

    /**
     * Holds the "out of luck" dialog built in clickBooster.
     */
    AlertDialog dialog;

    /** Play a sound effect only when sound is turned on in settings. */
    private void playSound(String whichSound) {
        // Only play when sound is turned on.
        SharedPreferences preferences = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        // Sound defaults to on when the preference has never been written.
        boolean sound = preferences.getBoolean("bVolumeOn", true);
        if (sound) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // Names match case-insensitively, and any unknown name falls back to the click sound.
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
            // Frees the player's native resources as soon as the clip finishes.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
        }
    }

    /**
     * Sets or clears FLAG_FULLSCREEN on the window's layout params; the flag only takes effect
     * once setAttributes hands the params back to the window.
     */
    private void setFullScreen(boolean trueOrFalse) {
        int bits = 0;
        WindowManager.LayoutParams winParams = getWindow().getAttributes();
        if (trueOrFalse) {
            bits |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().setAttributes(winParams);
    }

    /**
     * Defaults when nothing is stored: Life 8, every other stat 10. With volume "wcv1", Life is
     * read from "savedLifewcv1".
     */
    private void loadStats(){
        // Get stored/default user stats.
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        iLuckAvailable = prefs.getInt("iLuckAvailable"+currentVolume, 3);
        // Identify which volume of the story we are in.
        // Every stat key below ends with this volume id, so each volume keeps its own stats. With
        // no stored volume it is "wcv1".
        currentVolume = prefs.getString("currentVolume", "wcv1"); // "wcv1" is the default value.

        life = prefs.getInt("savedLife"+currentVolume, 8);
        sanity = prefs.getInt("savedSanity"+currentVolume, 10);
        manna = prefs.getInt("savedManna"+currentVolume, 10);
        morale= prefs.getInt("savedMorale"+currentVolume, 10);
        gold= prefs.getInt("savedGold"+currentVolume, 10);
        infection= prefs.getInt("savedInfection"+currentVolume, 10);
        popularity= prefs.getInt("savedPopularity"+currentVolume, 10);
        bullets= prefs.getInt("savedBullets"+currentVolume, 10);
        humanity= prefs.getInt("savedHumanity"+currentVolume, 10);
        moxie= prefs.getInt("savedMoxie"+currentVolume, 10);
        cool= prefs.getInt("savedCool"+currentVolume, 10);
        money= prefs.getInt("savedMoney"+currentVolume, 10);
        rage= prefs.getInt("savedRage"+currentVolume, 10);
        fuel= prefs.getInt("savedFuel"+currentVolume, 10);
        heroism= prefs.getInt("savedHeroism"+currentVolume, 10);
    }

    /**
     * Writes each stat and both luck counts through a separate apply, so the writes go to disk
     * asynchronously. Per-round luck is kept per volume, while total luck is kept under one shared
     * key.
     */
    private void saveStats(){
        // Get shared preferences file in private mode.
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

        // Now save stats.
        prefs.edit().putInt("savedLife"+currentVolume, life).apply();
        prefs.edit().putInt("savedSanity"+currentVolume, sanity).apply();
        prefs.edit().putInt("savedManna"+currentVolume, manna).apply();
        prefs.edit().putInt("savedMorale"+currentVolume, morale).apply();
        prefs.edit().putInt("savedGold"+currentVolume, gold).apply();
        prefs.edit().putInt("savedInfection"+currentVolume, infection).apply();
        prefs.edit().putInt("savedPopularity"+currentVolume, popularity).apply();
        prefs.edit().putInt("savedBullets"+currentVolume, bullets).apply();
        prefs.edit().putInt("savedHumanity"+currentVolume, humanity).apply();
        prefs.edit().putInt("savedMoxie"+currentVolume, moxie).apply();
        prefs.edit().putInt("savedCool"+currentVolume, cool).apply();
        prefs.edit().putInt("savedMoney"+currentVolume, money).apply();
        prefs.edit().putInt("savedRage"+currentVolume, rage).apply();
        prefs.edit().putInt("savedFuel"+currentVolume, fuel).apply();
        prefs.edit().putInt("savedHeroism"+currentVolume, heroism).apply();

        prefs.edit().putInt("iLuckAvailable"+currentVolume, iLuckAvailable).apply();
        // Total luck is stored without the volume suffix, so the new balance is seen from every
        // volume.
        prefs.edit().putInt("luck", iTotalLuck).apply();
    }

    /**
     * Click handler wired with a View argument; it plays the click and then shares the intent code
     * in openStore.
     */
    public void OpenStoreScreen(View aView) {
        playSound("button");
        openStore();
    }

    /**
     * The store is opened on top of this screen, so onResume runs on return and reloads the stats
     * and both luck counts from preferences.
     */
    public void openStore() {
        Intent intent = new Intent(this, StoreScreen.class);
        startActivity(intent);
    }

    /**
     * imageName names a drawable resource. getIdentifier returns 0 when none matches, and then the
     * dialog has no icon. The dialog is not cancelable, so only OK closes it.
     */
    public void showMessageDialog(String sTitle, String sBody, String imageName) {
        // The resource is looked up by name among this package's drawables.
        int imageId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        new AlertDialog.Builder(this)
                .setTitle(sTitle)
                .setMessage(sBody)
                .setIcon(imageId)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Nothing to do; the dialog just closes.
                    }
                })
                .show();
    }

    /**
     * Chooses which stat rows to show from the volume id, matched case-insensitively. Each matched
     * row is made visible and its label filled as "Name: value". For example, "dcv2" shows Life
     * and Rage, and "zhv1" shows Infection and Bullets. Rows not named in the chosen branch, and
     * every row for an unknown volume, keep the visibility the layout gives them.
     */
    public void updateStatDisplays(){
        if (currentVolume.equalsIgnoreCase("wcv1") || currentVolume.equalsIgnoreCase("wcv2") || currentVolume.equalsIgnoreCase("wcv3") || currentVolume.equalsIgnoreCase("wcv4")
                || currentVolume.equalsIgnoreCase("wcv5") || currentVolume.equalsIgnoreCase("wcv6") ) {
            LinearLayout ly = findViewById(R.id.LifeContainer);
            ly.setVisibility(View.VISIBLE);
            TextView txtStat = findViewById(R.id.Life);
            txtStat.setText("Life: " + life);
            ly = findViewById(R.id.MannaContainer);
            ly.setVisibility(View.VISIBLE);
            txtStat = findViewById(R.id.Manna);
            txtStat.setText("Manna: " + manna);
        } else if (currentVolume.equalsIgnoreCase("wsv2") || currentVolume.equalsIgnoreCase("wsv3") || currentVolume.equalsIgnoreCase("wsv4")) {
            LinearLayout ly = findViewById(R.id.LifeContainer);
            ly.setVisibility(View.VISIBLE);
            TextView txtStat = findViewById(R.id.Life);
            txtStat.setText("Life: " + life);
            ly = findViewById(R.id.MannaContainer);
            ly.setVisibility(View.VISIBLE);
            txtStat = findViewById(R.id.Manna);
            txtStat.setText("Manna: " + manna);
        } else if (currentVolume.equalsIgnoreCase("wsv1") || currentVolume.equalsIgnoreCase("wsv5")) {
            LinearLayout ly = findViewById(R.id.LifeContainer);
            ly.setVisibility(View.VISIBLE);
            TextView txtStat = findViewById(R.id.Life);
            txtStat.setText("Life: " + life);
            ly = findViewById(R.id.SanityContainer);
            ly.setVisibility(View.VISIBLE);
            txtStat = findViewById(R.id.Sanity);
            txtStat.setText("Sanity: " + sanity);
            ly = findViewById(R.id.MannaContainer);
            ly.setVisibility(View.VISIBLE);
            txtStat = findViewById(R.id.Manna);
            txtStat.setText("Manna: " + manna);
        } else if (currentVolume.equalsIgnoreCase("zhv1") || currentVolume.equalsIgnoreCase("zhv2")) {
            LinearLayout ly = findViewById(R.id.InfectionContainer);
            ly.setVisibility(View.VISIBLE);
            TextView txtStat = findViewById(R.id.Infection);
            txtStat.setText("Infection: " + infection);
            ly = findViewById(R.id.BulletsContainer);
            ly.setVisibility(View.VISIBLE);
            txtStat = findViewById(R.id.Bullets);
            txtStat.setText("Bullets: " + bullets);
        } else if (currentVolume.equalsIgnoreCase("zhv3")) {
            LinearLayout ly = findViewById(R.id.InfectionContainer);
            ly.setVisibility(View.VISIBLE);
            TextView txtStat = findViewById(R.id.Infection);
            txtStat.setText("Infection: " + infection);
        } else if (currentVolume.equalsIgnoreCase("zhv4") || currentVolume.equalsIgnoreCase("zhv5")) {
            LinearLayout ly = findViewById(R.id.LifeContainer);
            ly.setVisibility(View.VISIBLE);
            TextView txtStat = findViewById(R.id.Life);
            txtStat.setText("Life: " + life);
            ly = findViewById(R.id.InfectionContainer);
            ly.setVisibility(View.VISIBLE);
            txtStat = findViewById(R.id.Infection);
            txtStat.setText("Infection: " + infection);
        } else if (currentVolume.equalsIgnoreCase("zhv6") || currentVolume.equalsIgnoreCase("zhv7") || currentVolume.equalsIgnoreCase("zhv8")
                || currentVolume.equalsIgnoreCase("zhv9") || currentVolume.equalsIgnoreCase("zhv10") || currentVolume.equalsIgnoreCase("bbp1")
                || currentVolume.equalsIgnoreCase("bbp2") || currentVolume.equalsIgnoreCase("pcv1") || currentVolume.equalsIgnoreCase("mm1")
                || currentVolume.equalsIgnoreCase("jj1")) {
            LinearLayout ly = findViewById(R.id.LifeContainer);
            ly.setVisibility(View.VISIBLE);
            TextView txtStat = findViewById(R.id.Life);
            txtStat.setText("Life: " + life);
        } else if (currentVolume.equalsIgnoreCase("bhc")) {
            LinearLayout ly = findViewById(R.id.LifeContainer);
            ly.setVisibility(View.VISIBLE);
            TextView txtStat = findViewById(R.id.Life);
            txtStat.setText("Life: " + life);
        }  else if (currentVolume.equalsIgnoreCase("scv1")) {
            LinearLayout ly = findViewById(R.id.LifeContainer);
            ly.setVisibility(View.VISIBLE);
            TextView txtStat = findViewById(R.id.Life);
            txtStat.setText("Life: " + life);
        } else if (currentVolume.equalsIgnoreCase("dcv1") || currentVolume.equalsIgnoreCase("dcv2") || currentVolume.equalsIgnoreCase("dcv3")
                || currentVolume.equalsIgnoreCase("dcv4")) {
            LinearLayout ly = findViewById(R.id.LifeContainer);
            ly.setVisibility(View.VISIBLE);
            TextView txtStat = findViewById(R.id.Life);
            txtStat.setText("Life: " + life);
            ly = findViewById(R.id.RageContainer);
            ly.setVisibility(View.VISIBLE);
            txtStat = findViewById(R.id.Rage);
            txtStat.setText("Rage: " + rage);
        }

    }

    /**
     * Re-enables the Life, Manna, Sanity, Bullets and Infection labels; Rage is not among them.
     */
    public void enableStatViews(){
        TextView txtView = findViewById(R.id.Life);
        txtView.setEnabled(true);
        txtView = findViewById(R.id.Manna);
        txtView.setEnabled(true);
        txtView = findViewById(R.id.Sanity);
        txtView.setEnabled(true);
        txtView = findViewById(R.id.Bullets);
        txtView.setEnabled(true);
        txtView = findViewById(R.id.Infection);
        txtView.setEnabled(true);
    }

    /**
     * Closes without calling saveStats, so changes made here are not stored, and onResumeResponse
     * keeps the value last written.
     */
    public void cancelActivity(View view){
        playSound("button");
        finish();
    }

    /**
     * The clicked view's tag names the stat, compared case-insensitively. Two checks run first,
     * per-round luck and then total luck, and either one stops the boost with a dialog. A
     * successful boost changes the stat by one, spends one of each luck count and enables that
     * stat's undo button.
     */
    public void clickBooster(View aView) {
        playSound("button");
        // Checked before the total pool, so a player with plenty of total luck is still stopped
        // after three spends in a round.
        if(iLuckAvailable < 1){
            showMessageDialog("You're out of spendable luck!", "You're out of spendable luck for this round. Spendable luck is reset to 3 when you go back in the story (e.g. start over, go back a choice, or load a checkpoint).", "crossed_out_small");
            return;
        }

        if(iTotalLuck < 1){
            // Looked up by name; if no drawable matches, the id is 0 and the dialog shows no icon.
            int imgGoAround = getResources().getIdentifier("get_luck", "drawable", getPackageName());
            AlertDialog.Builder diBuilder = new AlertDialog.Builder(this);
            diBuilder.setMessage("You're out of luck at the moment. You get more by unlocking achievements or going to the store.")
                    .setTitle("You're out of luck").setIcon(imgGoAround)
                    .setCancelable(false)
                    .setPositiveButton("Get lucky", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            openStore();
                        }
                    })
                    .setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            dialog = diBuilder.create();
            dialog.show();
            return;
        }

        if(iLuckAvailable > 0) {
            // The tag must be a String naming the stat; the cast fails otherwise.
            String strCurrentBox = (String) aView.getTag();
            if (strCurrentBox.equalsIgnoreCase("Life")) {
                life++;
                TextView txtLife = findViewById(R.id.Life);
                txtLife.setText(strCurrentBox + ": " + life);
                iLuckAvailable--;
                iTotalLuck--;
                Button btn = findViewById(R.id.Life_minus);
                btn.setEnabled(true);
            } else if (strCurrentBox.equalsIgnoreCase("Sanity")) {
                sanity++;
                TextView txtSanity = findViewById(R.id.Sanity);
                txtSanity.setText(strCurrentBox + ": " + sanity);
                iLuckAvailable--;
                iTotalLuck--;
                Button btn = findViewById(R.id.Sanity_minus);
                btn.setEnabled(true);
            } else if (strCurrentBox.equalsIgnoreCase("Manna")) {
                manna++;
                TextView txtManna = findViewById(R.id.Manna);
                txtManna.setText(strCurrentBox + ": " + manna);
                // Manna and Bullets boosts flag the section for refresh, unlike Life and Sanity.
                resumeResponse = "update_section";
                iLuckAvailable--;
                iTotalLuck--;
                Button btn = findViewById(R.id.Manna_minus);
                btn.setEnabled(true);
            } else if (strCurrentBox.equalsIgnoreCase("Infection")) {
                // Infection is lowered instead of raised and never goes below 0. At 0 the tap
                // changes nothing and spends no luck, though the luck labels below are still
                // redrawn.
                if (infection > 0) {
                    infection--;
                    TextView txtInfect = findViewById(R.id.Infection);
                    txtInfect.setText(strCurrentBox + ": " + infection);
                    iLuckAvailable--;
                    iTotalLuck--;
                    Button btn = findViewById(R.id.Infection_minus);
                    btn.setEnabled(true);
                }
            } else if (strCurrentBox.equalsIgnoreCase("Rage")) {
                // Rage follows the same rule as Infection: it only goes down, and only while above
                // 0.
                if (rage > 0) {
                    rage--;
                    TextView txtRage = findViewById(R.id.Rage);
                    txtRage.setText(strCurrentBox + ": " + rage);
                    iLuckAvailable--;
                    iTotalLuck--;
                    Button btn = findViewById(R.id.Rage_minus);
                    btn.setEnabled(true);
                }
            } else if (strCurrentBox.equalsIgnoreCase("Bullets")) {
                bullets++;
                TextView txtBullets = findViewById(R.id.Bullets);
                txtBullets.setText("Bullets: " + bullets);
                resumeResponse = "update_section";
                iLuckAvailable--;
                iTotalLuck--;
                Button btn = findViewById(R.id.Bullets_minus);
                btn.setEnabled(true);
            }
            // Both luck labels are redrawn for every tag, including tags that match no stat.
            TextView txtBoost = findViewById(R.id.txtLuckAvailable);
            txtBoost.setText(" " + iLuckAvailable);

            TextView txtLuck = findViewById(R.id.txtTotalProfileLuck);
            txtLuck.setText(" " + iTotalLuck);
        }
    }

    /**
     * Undoes one boost step. The target is the value still stored in preferences, because the
     * fields are saved only in endActivity. Example: stored Life 8, current 10. The first tap
     * gives 9 and refunds one luck; the second gives 8, refunds one and disables Life_minus; a
     * third tap returns at once with no refund. Infection and Rage run in reverse, rising back
     * toward their stored value.
     */
    public void clickCancelBooster(View aView) {
        playSound("button");
        // First get stored/default user stats.
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        // The tag names the stat, just as in clickBooster.
        String strCurrentBox = (String) aView.getTag();
        // Allow cancel only if current stat differs from saved stat in the boosted direction.
        if (strCurrentBox.equalsIgnoreCase("Life")) {
            // Does nothing once the stat is back at or below its stored value, so undo can never
            // take back more than was boosted.
            if (life <= prefs.getInt("savedLife"+currentVolume, 8)) {
                return;
            } else {
                // Use the current values and decrement these.
                life--;
                TextView txtLife = findViewById(R.id.Life);
                txtLife.setText(strCurrentBox + ": " + life);
                if (life == prefs.getInt("savedLife"+currentVolume, 8)) {
                    // Undo has reverted to original so disable this undo
                    // button until it is increased.
                    Button btn = findViewById(R.id.Life_minus);
                    btn.setEnabled(false);
                }
            }
        } else if (strCurrentBox.equalsIgnoreCase("Sanity")) {
            if (sanity <= prefs.getInt("savedSanity"+currentVolume, 10)) {
                return;
            } else {
                sanity--;
                TextView txtSanity = findViewById(R.id.Sanity);
                txtSanity.setText(strCurrentBox + ": " + sanity);
                if (sanity == prefs.getInt("savedSanity"+currentVolume, 10)) {
                    // Undo has reverted to original so disable this undo
                    // button until it is increased.
                    Button btn = findViewById(R.id.Sanity_minus);
                    btn.setEnabled(false);
                }
            }
        } else if (strCurrentBox.equalsIgnoreCase("Manna")) {
            if (manna <= prefs.getInt("savedManna"+currentVolume, 10)) {
                return;
            } else {
                manna--;
                TextView txtManna = findViewById(R.id.Manna);
                txtManna.setText(strCurrentBox + ": " + manna);
                if (manna == prefs.getInt("savedManna"+currentVolume, 10)) {
                    // Undo has reverted to original so disable this undo
                    // button until it is increased.
                    Button btn = findViewById(R.id.Manna_minus);
                    btn.setEnabled(false);
                }
                // The same kind of undo on Bullets, below, sets the same response.
                resumeResponse = "update_stats";
            }
        }  else if (strCurrentBox.equalsIgnoreCase("Bullets")) {
            if (bullets <= prefs.getInt("savedBullets"+currentVolume, 10)) {
                return;
            } else {
                bullets--;
                TextView txtBullets = findViewById(R.id.Bullets);
                txtBullets.setText(strCurrentBox + ": " + bullets);
                if (bullets == prefs.getInt("savedBullets"+currentVolume, 10)) {
                    // Undo has reverted to original so disable this undo
                    // button until it is increased.
                    Button btn = findViewById(R.id.Bullets_minus);
                    btn.setEnabled(false);
                }
                resumeResponse = "update_stats";
            }
        } else if (strCurrentBox.equalsIgnoreCase("Infection")) {
            // Infection was lowered by the boost, so undo raises it and stops at the stored value.
            if (infection >= prefs.getInt("savedInfection"+currentVolume, 10)) {
                return;
            } else {
                infection++;
                TextView txtInfection = findViewById(R.id.Infection);
                txtInfection.setText(strCurrentBox + ": " + infection);
                if (infection == prefs.getInt("savedInfection"+currentVolume, 10)) {
                    // Undo has reverted to original so disable this undo
                    // button until it is increased.
                    Button btn = findViewById(R.id.Infection_minus);
                    btn.setEnabled(false);
                }
            }
        } else if (strCurrentBox.equalsIgnoreCase("Rage")) {
            // Mirrors Infection: undo raises Rage back up toward its stored value.
            if (rage >= prefs.getInt("savedRage"+currentVolume, 10)) {
                return;
            } else {
                rage++;
                TextView txtRage = findViewById(R.id.Rage);
                txtRage.setText(strCurrentBox + ": " + rage);
                if (rage == prefs.getInt("savedRage"+currentVolume, 10)) {
                    // Undo has reverted to original so disable this undo
                    // button until it is increased.
                    Button btn = findViewById(R.id.Rage_minus);
                    btn.setEnabled(false);
                }
            }
        }

        // Increase available luck and update display.
        iLuckAvailable++;
        iTotalLuck++;
        TextView txtLuckAvailable = findViewById(R.id.txtLuckAvailable);
        txtLuckAvailable.setText(" " + iLuckAvailable);
        TextView txtLuckTotal = findViewById(R.id.txtTotalProfileLuck);
        txtLuckTotal.setText(" " + iTotalLuck);

        // Makes sure the stat labels are enabled again once luck is available.
        if(iLuckAvailable > 0) {
            enableStatViews();
        }
    }

    /**
     * Commits the session and closes. Any response other than "update_section" becomes
     * "update_stats", so the calling screen never sees "cancel" from this path. The response is
     * stored first and then saveStats writes the stats and luck.
     */
    public void endActivity(View aView) {
        playSound("button");
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

        if(!resumeResponse.equalsIgnoreCase("update_section")){
            resumeResponse = "update_stats";
        }

        // Now pass parameter back on return to main menu/selection page.
        prefs.edit().putString("onResumeResponse", resumeResponse).apply();

        // Save current stats.
        saveStats();

        finish();
    }

    /**
     * The layout must be set before any findViewById. The stats are loaded before the labels are
     * filled, and updateStatDisplays runs last because it reads currentVolume and the stat fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booster_screen);

        // Get stored/default user stats.
        loadStats();

        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        // Full screen is the default when the preference is unset.
        boolean bFullScreen = prefs.getBoolean("bFullScreen", true);
        if (bFullScreen) {
            setFullScreen(true);
        } else {
            setFullScreen(false);
        }

        // Initial setting on startup - assume user cancels.
        prefs.edit().putString("onResumeResponse", resumeResponse).apply();

        // Show the intro message only once.
        boolean seenRulesIntro = prefs.getBoolean("seenBoosterIntroMsg", false);
        // The flag is saved before the dialog appears, so the intro is shown once per install,
        // even if the screen closes before OK is pressed.
        if (!seenRulesIntro) {
            // Message must be shown only once per user so save this setting.
            prefs.edit().putBoolean("seenBoosterIntroMsg", true).apply();
            String strMsg = "Here's where you spend luck to boost some (but not necessarily all) of your critical stats.\n\nNote that you're only allowed to spend 3 luck when boosting stats. However, this is reset each time you choose to restart, go back to a checkpoint, go back one choice, or die an untimely death.\n\nAlso note that there are occasional choice outcomes that will straight-up kill you. Boosting is helpful, but no guarantee for survival. :)";
            showMessageDialog("Boosting Stats", strMsg, "boost_small");
        }

        // Initialize totalProfileLuck from saved preferences.
        iTotalLuck = prefs.getInt("luck", 100);

        TextView txtLuckAvailable = findViewById(R.id.txtLuckAvailable);
        txtLuckAvailable.setText(" " + iLuckAvailable);

        TextView txtLuckTotal = findViewById(R.id.txtTotalProfileLuck);
        txtLuckTotal.setText(" " + iTotalLuck);

        updateStatDisplays();
    }
    /**
     * Runs after onCreate and again each time the screen returns, for example from the store. It
     * reloads every field from preferences, so changes not yet saved are replaced by the stored
     * values.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Get stored/default user stats.
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

        loadStats();

        // Get available luck from saved preferences.
        iLuckAvailable = prefs.getInt("iLuckAvailable"+currentVolume, 3);

        // Store the current response for the calling screen.
        prefs.edit().putString("onResumeResponse", resumeResponse).apply();
        // Set display of available luck.
        iTotalLuck = prefs.getInt("luck", 100);
        TextView txtLuckAvailable = findViewById(R.id.txtLuckAvailable);
        txtLuckAvailable.setText(" " + iLuckAvailable);

        TextView txtLuckTotal = findViewById(R.id.txtTotalProfileLuck);
        txtLuckTotal.setText(" " + iTotalLuck);
    }
}
