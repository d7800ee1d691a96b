/*
 * Restores game progress from a cloud document into this device's shared preferences. A button tap
 * opens a confirmation dialog, and on Yes, confirmLoad checks connectivity and the typed email
 * before fetchSave queries the saves collection for a document whose uniqueName equals that email.
 * The first match's strData string is kept in savedData and checked by isUniqueInstall against
 * this install's id. Only if that check passes does applySavedData write it into prefs. prefs and
 * savesCollection are filled in onCreate, so the button handlers rely on onCreate having run
 * first.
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
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Arrays;
import java.util.List;

public class CloudLoadScreen extends Activity  {

    MediaPlayer player;

    /**
     * Returns at once when the bVolumeOn preference is false. Any earlier player is released
     * first, so only one is held at a time. "button" and any unrecognised type both fall back to
     * click_sound, and the completion listener releases the player when playback ends.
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
     * Null or empty input returns false before the platform email pattern is tried, so "" never
     * reaches the matcher.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Stops at the first failed check: no network, then a malformed email. Only when both pass
     * does the asynchronous fetch start. When offline, isOnline has already shown its own dialog,
     * and this method shows the "Not Online" one as well.
     */
    public void confirmLoad() {

        if (!isOnline()) {
            showAlert("Not Online", "Please check your internet connection. You need to be online to save progress.");
            return;
        }

        if (!isValidEmail(uniqueNameInput.getText().toString().trim())) {
            showAlert("Invalid email", "Please check to make sure your email address is correct.");
            return; }
        fetchSave();
    }

    /**
     * Non-cancelable dialog with the small app icon; the OK handler is empty, so tapping it only
     * dismisses the dialog.
     */
    public void showAlert(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title).setMessage(message)
                .setIcon(R.drawable.tiny_icon)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
    }

    /**
     * Counts the device as online when the active network is connected or still connecting. A null
     * active network counts as offline and shows a dialog before false is returned.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        boolean isConnected = true;//will be set to true and false accordingly
        if(activeNetInfo != null && activeNetInfo.isConnectedOrConnecting())
        {
            isConnected = true;

        }else
        {
            isConnected = false;
            showAlert("You need a connection", "You appear to not be hooked up to wireless or have a connection to the internet at the moment. Please resolve and try again.");
        }
        return isConnected;
    }

    /**
     * Returns false when a z_ entry in savedData holds the same number as this device's
     * iUniqueInstall, meaning the cloud save was written by this same install. For savedData
     * ",i_points:5,z_iUniqueInstall:42" and a stored id of 42, the z_ entry parses to 42 and the
     * result is false. With no stored id, the default -999 never equals an id made by the save
     * screen, which are 1 to 1000000.
     */
    public boolean isUniqueInstall() {
        boolean blnResult = true;
        // Saved strings begin with a comma, so the first element is empty and matches no prefix.
        List<String> list = Arrays.asList(savedData.split(","));

        // checks for duplicate install id, if found then won't load data
        for (String entry : list) {
            if (entry.startsWith("z_")) {
                int installID = prefs.getInt("iUniqueInstall", -999);
                // The id is the text after the first colon, parsed as an int.
                int cloudInstallID = Integer.parseInt(entry.split(":")[1]);
                if (installID == cloudInstallID) {
                    blnResult = false; }
            }
        }
        return blnResult;
    }

    /**
     * Asynchronous: the listeners run when the query completes, so code after this call cannot
     * rely on savedData being filled.
     */
    public void fetchSave() {
        savesCollection.whereEqualTo("uniqueName", uniqueNameInput.getText().toString().trim()).limit(1).get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {

            @Override
            public void onSuccess(QuerySnapshot querySnapshot) {

                // Set true first, then cleared only when no document matches the email.
                loaded = true;

                if (querySnapshot.isEmpty()) {
                    loaded = false;
                    showAlert("Load Failed", "Sorry, we were unable to retrieve your progress. Please make sure the email address you put in is one you used to save with in the past.");

                } else {

                    List<DocumentSnapshot> list = querySnapshot.getDocuments();
                    // Only the first document is read, matching the limit(1) on the query.
                    savedData = list.get(0).get("strData").toString();

                    // Data is applied only when the install check passes; otherwise the same
                    // generic failure alert as a query error is shown.
                    if(isUniqueInstall()) {
                        applySavedData();
                        showAlert("Successfully Loaded Your Data!", "You have loaded the data associated with this email address.\n\n" +
                                "We recommend you restart the game now to see all updates.");

                    } else {
                        showAlert("Load Failed", "Snap! Error, sorry.");
                    }
                }

            }
        }).addOnFailureListener(new OnFailureListener() {

            @Override
            public void onFailure(Exception e) {
                showAlert("Load Failed", "Snap! Error, sorry.");
            }
        });
    }

    // entries are prefixed by type: b_ boolean, i_ int, s_ string; anything else is skipped
    public void applySavedData() {
        // Traces: "i_iAdBank:100" becomes putInt("iAdBank", 100), "b_bChoseAds" becomes
        // putBoolean("bChoseAds", true), and "s_key:text" stores "text" under "key". Keys without
        // a matching entry are left as they are on this device.
        List<String> list = Arrays.asList(savedData.split(","));

        SharedPreferences.Editor editor = null;

        for (String entry : list) {

            // coins can't be loaded

            if (entry.startsWith("b_")) {
                // The save side writes b_ entries only for flags that were true, so a b_ entry
                // always restores true.
                editor = prefs.edit().putBoolean(entry.substring(2), true); }
            else if (entry.startsWith("i_")) {
                String[] arr = entry.split(":");
                // An i_coins entry is skipped, so cloud data never sets this device's coin count.
                if ("coins".equals(arr[0].substring(2)))
                    continue;
                editor = prefs.edit().putInt(arr[0].substring(2), Integer.parseInt(arr[1])); }
            else if (entry.startsWith("s_")) {
                String[] arr = entry.split(":");
                editor = prefs.edit().putString(arr[0].substring(2), arr[1]);
            }
            else
                continue;

            // Reached only from the three prefixed branches, because every other entry continues
            // first; each entry gets its own editor and apply().
            editor.apply(); }
    }


    public void endActivity(View view) {
        playSound("button");
        finish();
    }

    /**
     * Asks for confirmation because loading overwrites matching local preferences. The No button
     * has a null listener and just closes the dialog.
     */
    public void loadFromItem(View view) {
        playSound("button");
        new AlertDialog.Builder(this)
                .setTitle("Are you sure?")
                .setMessage("This will overwrite any progress you have on this device.")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        confirmLoad();
                    }})
                .setNegativeButton(android.R.string.no, null).show();

    }


    /**
     * savesCollection and prefs stay null until onCreate assigns them.
     */
    FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    CollectionReference savesCollection;
    public SharedPreferences prefs;
    private ProgressBar loadingProgressBar;
    private EditText uniqueNameInput;
    /**
     * Set by fetchSave's success listener to whether a matching document was found.
     */
    Boolean loaded;
    /**
     * Raw strData of the last fetched document; empty until a fetch succeeds.
     */
    String savedData = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_load_screen);
        // Same preference file that playSound reads for bVolumeOn; applySavedData writes into it.
        prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        loadingProgressBar = findViewById(R.id.loadingProgressBar);
        loadingProgressBar.setVisibility(View.GONE);
        savesCollection = firestore.collection("saves");
        uniqueNameInput = findViewById(R.id.EditTextUniqueName);
    }

}
