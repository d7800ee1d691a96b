/*
 * Serialises this device's game preferences into one comma-separated string and stores it in a
 * Firestore document keyed by the email the user types. saveProgress plays a click and calls
 * saveToCloud, which checks connectivity and the email, builds the string with buildSaveString,
 * then queries the saves collection. A matching document has its strData updated; otherwise a new
 * document holding strData and uniqueName is added. Either success path shows two dialogs, stores
 * the email as user_email, which onCreate uses to prefill the field next time, and offers the
 * newsletter prompt until bSubscribed is set. buildSaveString also creates this install's random
 * id on first use, and the load screen compares saved data against that id.
 */
package zaldaTia.toucher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.core.app.ShareCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CloudSaveScreen extends Activity  {

    /**
     * Inclusive at both ends: nextInt(max - min + 1) gives 0 to max - min, then min is added. For
     * min 1 and max 1000000 that is nextInt(1000000) + 1, so 1 to 1000000.
     */
    public static int randomInt(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min; }

    MediaPlayer player;

    /**
     * The exception text becomes the dialog message and errorMessage becomes the title, following
     * showDialog's message-then-title parameter order.
     */
    private void showError(Exception e, String errorMessage) {
        showDialog(e.toString(), errorMessage);
    }

    /**
     * Returns at once when bVolumeOn is false, and releases any earlier player so only one is
     * held. "button" and any unrecognised type both map to click_sound. The completion listener
     * releases the player when playback ends.
     */
    private void playSound(String type) {
        if (!getSharedPreferences("MyPrefsFile", MODE_PRIVATE).getBoolean("bVolumeOn", true)) {
            return; }
        if (player != null) {
            player.release();
            player = null; }

        if (!type.equalsIgnoreCase("button")) {
            if (type.equalsIgnoreCase("achievement_small"))
                player = MediaPlayer.create(this, R.raw.achievement_small);
            else if (type.equalsIgnoreCase("achievement_large"))
                player = MediaPlayer.create(this, R.raw.achievement_large);
            else if (type.equalsIgnoreCase("coins"))
                player = MediaPlayer.create(this, R.raw.coins);
            else
                player = MediaPlayer.create(this, R.raw.click_sound);
        } else
            player = MediaPlayer.create(this, R.raw.click_sound);

        player.start();

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release(); }
        });
    }

    /**
     * Builds a dialog with no buttons, so closing it relies on the dialog's default cancel
     * behaviour.
     */
    private void showDialog(String message, String title){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle(title);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Null or empty input returns false; anything else must fully match the platform email
     * pattern.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false; }
        else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches(); }
    }

    // builds a comma-separated list of prefixed entries (b_ boolean, i_ int, s_ string, z_ install id)
    public String buildSaveString() {

        // Every entry is appended with a leading comma, so the result starts with "," and readers
        // must skip an empty first element. Entry prefixes: i_ key:int, s_ key:text, b_ key (true
        // only), z_ install id.
        String myString = "";

        // -999 is the "never stored" sentinel used throughout; keys that return it are left out of
        // the string.
        int points = prefs.getInt("points", -999);

        if (points != -999) {
            myString = myString + ",i_points:" + points;
        }

        int coins = prefs.getInt("coins", -999);
        int luck = prefs.getInt("luck", -999);

        // Coins are folded into the saved luck value instead of being saved themselves. Coins 30
        // with no stored luck gives i_luck:30; coins 30 with luck 5 gives i_luck:35. The local
        // coins and luck prefs are not changed.
        if (coins != -999) {
            luck = (luck == -999 ? 0 : luck) + coins;
        }

        if (luck != -999) {
            myString = myString + ",i_luck:" + luck;
        }

        // CHECKS "BTRUE" *ONES FIRST, SAVES THOSE ONLY IF TRUE
        boolean tempb;

        // Each flag below is written only when true, as a bare b_ name with no value; the loader
        // turns such names back into true.
        tempb = prefs.getBoolean("bHideSpreadWord", false);
        if (tempb)
            myString = myString + ",b_bHideSpreadWord";

        tempb = prefs.getBoolean("bShowAdPrompt", false);
        if (tempb)
            myString = myString + ",b_bShowAdPrompt";

        tempb = prefs.getBoolean("bChoseAds", false);
        if (tempb)
            myString = myString + ",b_bChoseAds";

        tempb = prefs.getBoolean("bShowBooster", false);
        if (tempb)
            myString = myString + ",b_bShowBooster";

        tempb = prefs.getBoolean("bNotifyForBooster", false);
        if (tempb)
            myString = myString + ",b_bNotifyForBooster";

        tempb = prefs.getBoolean("destroy_ads", false);
        if (tempb)
            myString = myString + ",b_destroy_ads";

        tempb = prefs.getBoolean("premium", false);
        if (tempb)
            myString = myString + ",b_premium_detectives";

        // These three counters are always written, using 100, 0 and 1 when the key is absent,
        // unlike the sentinel-guarded entries.
        int tempq = prefs.getInt("iAdBank", 100);
        myString = myString + ",i_iAdBank:" + tempq;

        tempq = prefs.getInt("iTotalReadCounter", 0);
        myString = myString + ",i_iTotalReadCounter:" + tempq;

        tempq = prefs.getInt("iPlayCounter", 1);
        myString = myString + ",i_iPlayCounter:" + tempq;



        // Each stat name is joined directly to a suffix to form a key, e.g. savedLife plus wcv1
        // gives savedLifewcv1.
        String[] strStatsPrefix = {"savedLife", "savedSanity", "savedManna", "savedMorale", "savedGold", "savedInfection", "savedPopularity",
                "savedBullets", "savedHumanity", "savedMoxie","savedCool", "savedMoney", "savedRage", "savedFuel", "savedPower", "savedSpecial1", "savedHeroism"};
        // The 32 suffixes drive the next six loops, so adding one here extends every per-suffix
        // key family at once. Purchases use their own array further down.
        String[] strCoverSuffix = {"wcv1", "wcv2", "wcv3", "wcv4", "wcv5",
                "wcv6", "zhv1", "zhv2", "zhv3", "zhv4",
                "zhv5", "zhv6", "zhv7", "zhv8", "zhv9",
                "zhv10", "bbp1", "bbp2", "bhc", "dcv1",
                "dcv2", "dcv3", "dcv4", "pcv1", "scv1",
                "wsv1", "wsv2", "wsv3", "wsv4", "wsv5", "mm1", "jj1"};

        for (int i = 0; i < strCoverSuffix.length; i++) {
            String volume = strCoverSuffix[i];

            // 17 stats times 32 suffixes checks 544 keys; only keys that are present are emitted,
            // as i_ entries.
            for (int c = 0; c < strStatsPrefix.length; c++) {
                String stat = strStatsPrefix[c];
                int current = prefs.getInt(stat + volume, -999);
                if (current != -999)
                    myString = myString + ",i_" + stat + volume + ":" + current;
            }
        }
        for (int i = 0; i < strCoverSuffix.length; i++) {
            String volume = strCoverSuffix[i];
            // String keys use the literal "nothing" as the missing default, compared
            // case-insensitively, so such a value is never emitted.
            String bookmark = prefs.getString("savedBookmark" + volume, "nothing");
            if (!bookmark.equalsIgnoreCase("nothing"))
                myString = myString + ",s_savedBookmark" + volume + ":" + bookmark;
        }
        for (int i = 0; i < strCoverSuffix.length; i++) {
            String volume = strCoverSuffix[i];
            int luckAvailable = prefs.getInt("iLuckAvailable" + volume, -999);
            if (luckAvailable != -999)
                myString = myString + ",i_iLuckAvailable" + volume + ":" + luckAvailable;
        }
        for (int i = 0; i < strCoverSuffix.length; i++) {
            // This family uses the upper-cased suffix, so wcv1 gives dDeaths_WCV1, and the entry
            // keeps that spelling so the loader restores the same key.
            String key = "dDeaths_" + strCoverSuffix[i].toUpperCase();
            int dDeaths = prefs.getInt(key, -999);
            if (dDeaths != -999)
                myString = myString + ",i_" + key + ":" + dDeaths;
        }
        for (int i = 0; i < strCoverSuffix.length; i++) {
            String key = "highScore" + strCoverSuffix[i];
            // Same pattern for high scores: key highScore plus the suffix, saved only when
            // present.
            int highScore = prefs.getInt(key, -999);
            if (highScore != -999)
                myString = myString + ",i_" + key + ":" + highScore;
        }
        // Rank and title are two separate s_ entries per suffix, and each is skipped on its own
        // when absent.
        for (int i = 0; i < strCoverSuffix.length; i++) {
            String volume = strCoverSuffix[i];
            String rank = prefs.getString("highScoreRank" + volume, "nothing");

            if (!rank.equalsIgnoreCase("nothing"))
                myString = myString + ",s_highScoreRank" + volume + ":" + rank;

            String title = prefs.getString("highScoreTitle" + volume, "nothing");

            if (!title.equalsIgnoreCase("nothing"))
                myString = myString + ",s_highScoreTitle" + volume + ":" + title;
        }
        // achievements
        String[] arrayOfBAchievements = {"first_death", "breaking_bad", "strange_choice", "lmao", "you_cad", "adventurer", "moving_on_up", "untouchable", "crushed_it",
                "nine_lives", "deaths_door", "awkward", "team_tommy", "team_sven", "got_medieval", "clever", "manners", "suicidal_tendencies", "honest_to_a_fault",
                "crushingmove", "sneaky", "cowardly_retreat", "seducer", "bff", "butt_kisser", "groin_pains", "agitator", "poker_face", "aoe_spell",
                "diplomat", "should_have_worked", "super_crushing_move", "become_vampire", "actor", "revenge", "suave", "nice_deduction", "wise_retreat",
                "fine_spellcaster", "king_of_the_goblins", "dragon_slayer", "terrible_friend", "become_zombie", "strategist", "whiner",
                "quick_study", "crowd_pleaser", "sucker", "flirt", "clumsy_lover", "cult_leader", "humanitarian", "bully", "shot_down",
                "low_self_esteem", "become_werewolf", "super_sleuth",
                "wcv1_done", "wcv1_highest_rank","wcv2_done","wcv2_highest_rank",
                "wcv3_done","wcv3_highest_rank","wcv4_done","wcv4_highest_rank",
                "wcv5_done","wcv5_highest_rank","wcv6_done","wcv6_highest_rank",
                "zhv1_done","zhv1_highest_rank","zhv2_done","zhv2_highest_rank",
                "zhv3_done","zhv3_highest_rank","zhv4_done","zhv4_highest_rank",
                "zhv5_done","zhv5_highest_rank","zhv6_done","zhv6_highest_rank",
                "zhv7_done","zhv7_highest_rank","zhv8_done","zhv8_highest_rank",
                "zhv9_done","zhv9_highest_rank","zhv10_done","zhv10_highest_rank",
                "bbp1_done","bbp1_highest_rank","bbp2_done","bbp2_highest_rank",
                "bhc_done","bhc_highest_rank","dcv1_done","dcv1_highest_rank",
                "dcv2_done","dcv2_highest_rank","dcv3_done","dcv3_highest_rank",
                "dcv4_done","dcv4_highest_rank","pcv1_done","pcv1_highest_rank",
                "scv1_done","scv1_highest_rank","wsv1_done","wsv1_highest_rank",
                "wsv2_done","wsv2_highest_rank","wsv3_done","wsv3_highest_rank",
                "wsv4_done","wsv4_highest_rank","wsv5_done","wsv5_highest_rank",
                "mm1_done","mm1_highest_rank","jj1_done","jj1_highest_rank"};


        // saves each achievement that is set in prefs
        String bval = "";

        // Achievement flags are saved under their own preference names, and only when true.
        for (int i = 0; i < arrayOfBAchievements.length; i++) {
            bval = arrayOfBAchievements[i];
            if(prefs.getBoolean(bval, false))
                myString = myString  + ",b_" + bval;
        }

        // purchased volumes
        String[] arrayOfBPurchases = {"wcv1", "wcv2",
                "wcv3", "wcv4", "wcv5", "wcv6", "zhv1", "zhv2",
                "zhv3", "zhv4", "zhv5", "zhv6", "zhv7", "zhv8",
                "zhv9", "zhv10", "bbp1", "bbp2", "bhc", "dcv1",
                "dcv2", "dcv3", "dcv4", "pcv1", "scv1",
                "wsv1", "wsv2", "wsv3", "wsv4", "wsv5", "mm1", "jj1" };

        // Purchase flags live under bPurchased_ plus the code and are saved with that full name,
        // so loading restores the same key.
        for (int i = 0; i < arrayOfBPurchases.length; i++) {
            bval = arrayOfBPurchases[i];
            if (prefs.getBoolean("bPurchased_" + bval, false)) {
                myString = myString + ",b_bPurchased_" + bval;
            }
        }

        // Creates the install id on the first save from this install and stores it. Later saves
        // and the load screen's duplicate check then see the same number.
        if (prefs.getInt("iUniqueInstall", -999) == -999) {
            int newInstallID = randomInt(1, 1000000);
            prefs.edit().putInt("iUniqueInstall", newInstallID).apply();
        }
        // Always the last entry. The load screen refuses data whose z_ id equals the id stored on
        // the loading device.
        myString = myString + ",z_iUniqueInstall:" + prefs.getInt("iUniqueInstall", -999);

        return myString;
    }

    public void showDialogWithIcon(String title, String message, String icon) {

        // Resolves the drawable by name at runtime, so callers pass plain resource names such as
        // "warning" or "tiny_icon".
        int idIcon = getResources().getIdentifier(icon, "drawable", getPackageName());

        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setIcon(idIcon)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
    }

    /**
     * An active network that is connected or connecting counts as online. Otherwise a dialog is
     * shown as a side effect before false is returned.
     */
    public boolean isOnline() {
        boolean isConnected;
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();

        if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting())
            isConnected = true;
        else {
            isConnected = false;
            showDialogWithIcon("You need a connection", "You appear to not be hooked up to wireless or have a connection to the internet at the moment. Please resolve and try again.", "simple_icon");
        }
        return isConnected;
    }

    /**
     * Yes opens the mail chooser, shows a thanks dialog and sets bSubscribed. "Don't ask again"
     * only sets bSubscribed. "Not now" leaves it unset, so the prompt comes back after the next
     * successful save.
     */
    public void showNewsletterPrompt() {

        int idIcon = getResources().getIdentifier("news_subscription", "drawable", getPackageName());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Want to get notified when new games come out? You do this by sending us an auto-filled email that gives us permission and it only takes a few seconds.")
                .setTitle("Subscribe to Newsletter")
                .setIcon(idIcon)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        openSubscribeEmail();
                        showDialogWithIcon("Thank you!", "We'll only send you important stuff. :)", "tiny_icon");
                        prefs.edit().putBoolean("bSubscribed", true).apply(); //so we know they responded
                    }
                })
                .setNegativeButton("Not now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setNeutralButton("Don't ask again", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        prefs.edit().putBoolean("bSubscribed", true).apply(); //so we know they responded
                    }
                });
        // The built dialog is kept in the dialog field before being shown.
        dialog = builder.create();

        dialog.show();

    }

    /**
     * Opens the system chooser with a prefilled subscription message using the email MIME type, so
     * mail apps are offered; nothing is sent unless the user sends it there.
     */
    public void openSubscribeEmail() {
        ShareCompat.IntentBuilder mailBuilder = ShareCompat.IntentBuilder.from(this);
        mailBuilder.setType("message/rfc822");
        mailBuilder.addEmailTo("subscribe@northwind.example");
        mailBuilder.setSubject("Subscribe to Northwind Studio");
        mailBuilder.setText("Please add me to the Northwind Studio mailing list so I can recieve notifications as new books come out.");
        mailBuilder.startChooser();
    }

    /**
     * Stops at the first failed check; when offline, isOnline's dialog and the "Not Online" one
     * both appear. The string is built before the query starts, so it reflects prefs at tap time,
     * and building it may also create the install id.
     */
    public void saveToCloud() {

        if (!isOnline()) {
            showDialogWithIcon("Not Online", "Please check your internet connection. You need to be online to save progress.", "tiny_icon");
            return;
        }

        if (!isValidEmail(uniqueNameInput.getText().toString().trim())) {
            showDialogWithIcon("Invalid email", "Please check to make sure your email address is correct.", "warning");
            return; }

        final String saveString = buildSaveString();

        // At most one document per email is fetched. The trimmed email is used here, in new
        // documents and in user_email, so lookups on both screens compare the same text.
        final Query ref = savesCollection.whereEqualTo("uniqueName", uniqueNameInput.getText().toString().trim()).limit(1);
             Log.e("QUERY: ", uniqueNameInput.getText().toString().trim());

        ref.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
         @Override
         public void onSuccess(QuerySnapshot querySnapshot) {
             if (!querySnapshot.isEmpty()) {
                 // an entry for this email exists, so update it

                 List<DocumentSnapshot> list = querySnapshot.getDocuments();

                 // Addresses the matched document by its id so that only strData is replaced and
                 // uniqueName stays as stored.
                 DocumentReference tempDoc = firestore.collection("saves").document(list.get(0).getId());

                 if (tempDoc == null) {
                     Log.e("DR is NULL", "NULL!");
                     return;
                 }

                 tempDoc.update("strData", saveString)
                         .addOnSuccessListener(new OnSuccessListener<Void>() {
                             @Override
                             public void onSuccess(Void aVoid) {


                                 // Two dialogs are opened in a row: the success message, then the
                                 // coin-to-luck warning.
                                 showDialogWithIcon("Successfully created ID and saved!", "You have saved your progress online. Remember the email address you used. You'll need it to retrieve this progress on another device or after uninstall.", "points_small");

                                 showDialogWithIcon("Warning: Your coins have been converted to luck in save!",
                                         "Coins can\'t be saved or retrieved from the cloud; however, unlocked volumes can. If you plan to switch to a new device or use another install, " +
                                                 "we recommend that you spend your coins to unlock the volumes you want and then save again." +
                                                 " Unspent coins are converted to luck.\n\nNote: If you just want to back up progress, go for it. Saving online has no effect on the coins for the install you're playing right now.", "warning");

                                 // will overwrite, so should only be one email
                                 prefs.edit().putString("user_email", uniqueNameInput.getText().toString().trim()).apply();

                                 // The newsletter prompt follows every successful save until
                                 // bSubscribed becomes true.
                                 if (!prefs.getBoolean("bSubscribed", false))
                                     showNewsletterPrompt();
                             }
                         })
                         .addOnFailureListener(new OnFailureListener() {
                             @Override
                             public void onFailure(Exception e) {
                                 // The exception text is shown to the user and also logged with
                                 // the stack trace.
                                 showError(e, "Error");
                                 Log.e("NEW DATABASE", "Error updating document", e);
                             }
                         });
             }
         else {

             // no entry for this email yet, so create one; the next save with the same uniqueName will find it
             Map<String, String> item = new HashMap<>();
             // A new document carries exactly two fields, strData and uniqueName, which the load
             // screen queries and reads.
             item.put("strData", saveString);
             item.put("uniqueName", uniqueNameInput.getText().toString().trim());

             firestore.collection("saves").add(item)
                     .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                         @Override
                         public void onSuccess(DocumentReference documentReference) {

                             // Same dialogs and follow-up as the update path, so both outcomes
                             // look the same to the user.
                             showDialogWithIcon("Successfully created ID and saved!", "You have saved your progress online. Remember the email address you used. You'll need it to retrieve this progress on another device or after uninstall.", "points_small");

                             showDialogWithIcon("Warning: Your coins have been converted to luck in save!",
                                     "Coins can\'t be saved or retrieved from the cloud; however, unlocked volumes can. If you plan to switch to a new device or use another install, " +
                                             "we recommend that you spend your coins to unlock the volumes you want and then save again." +
                                             " Unspent coins are converted to luck.\n\nNote: If you just want to back up progress, go for it. Saving online has no effect on the coins for the install you're playing right now.", "warning");

                             // will overwrite, so should only be one email

                             prefs.edit().putString("user_email", uniqueNameInput.getText().toString().trim()).apply();

                             if (!prefs.getBoolean("bSubscribed", false))
                                 showNewsletterPrompt();

                         }
                     })
                     .addOnFailureListener(new OnFailureListener() {
                         @Override
                         public void onFailure(Exception e) {
                             showError(e, "Error");
                             Log.e("Database", "Error adding document", e);
                         }
                     });
         }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failure of the lookup query itself shows the exception, and the save is not
                // attempted.
                showError(e, "Error");
            }
        });

       }

    /**
     * Plays the click before finishing so the sound starts while the screen closes.
     */
    public void endActivity(View view) {
        playSound("button");
        finish();
    }



    /**
     * Button handler: click sound, then the whole save flow, which finishes asynchronously after
     * this method returns.
     */
    public void saveProgress(View view) {
        playSound("button");
        saveToCloud();
    }

    FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    CollectionReference savesCollection;
    public SharedPreferences prefs;

    private ProgressBar loadingProgressBar;
    private EditText uniqueNameInput;
    /**
     * Holds the newsletter dialog built in showNewsletterPrompt.
     */
    AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_save_screen);
        // Same preference file that playSound and buildSaveString read from.
        prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        loadingProgressBar = findViewById(R.id.loadingProgressBar);
        savesCollection = firestore.collection("saves");
        loadingProgressBar.setVisibility(View.GONE);
        uniqueNameInput = findViewById(R.id.EditTextUniqueName);

        // Prefills the email saved after the last successful cloud save. The "nothing" default
        // leaves the field as the layout defines it.
        String user_email = prefs.getString("user_email", "nothing");

        if (!user_email.equalsIgnoreCase("nothing")) {
            uniqueNameInput.setText(user_email);
        }
    }

}
