/*
 * Tests cloud save and load through the two sub-screens of CloudBackupScreen, reading results from
 * the Firestore collection "saves" and from the prefs. A save is one document keyed by its
 * "uniqueName" field, with the prefs flattened into the "strData" string as comma-led entries
 * prefixed i_, b_, s_ or z_. The tests pin the rules around that: bad addresses are refused, and
 * saving again updates the same document. A load is refused on the install that saved and while
 * offline. Coins are added into luck on save and are never written back on load.
 */
package zaldaTia.toucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudTest {
    private final SharedPreferences prefs = Screens.prefs();

    @Before
    public void setUp() {
        Screens.registerSounds();
    }

    /**
     * Each call starts from a fresh main screen, then Cloud backup, then the named sub-screen.
     */
    private static <T extends Activity> T open(String words, Class<T> type) {
        CloudBackupScreen backup = Screens.open(Screens.main().get(), "Cloud backup", CloudBackupScreen.class);
        return Screens.open(backup, words, type);
    }

    private static EditText email(Activity screen) {
        return screen.findViewById(R.id.EditTextUniqueName);
    }

    private static CloudSaveScreen save(String address) {
        CloudSaveScreen screen = open("Save to the cloud", CloudSaveScreen.class);
        email(screen).setText(address);
        Screens.tap(screen, "Save");
        return screen;
    }

    /** Loads with the address given, confirmed, and returns the title of the answer. */
    private static String load(String address) {
        CloudLoadScreen screen = open("Load from the cloud", CloudLoadScreen.class);
        email(screen).setText(address);
        Screens.tap(screen, "Load");
        // Only the positive button goes on to the load; the answer then becomes the latest dialog.
        assertEquals("Are you sure?", Screens.title(Screens.dialog()));
        Screens.press(Screens.dialog(), DialogInterface.BUTTON_POSITIVE);
        return Screens.title(Screens.dialog());
    }

    /**
     * Every document saved under the address, found by its uniqueName field.
     */
    private static List<DocumentSnapshot> saved(String address) {
        return FirebaseFirestore.getInstance().collection("saves").whereEqualTo("uniqueName", address).get()
                .getResult().getDocuments();
    }

    @Test
    public void badEmailsAreRefused() {
        CloudSaveScreen screen = save("");
        assertEquals("Invalid email", Screens.title(Screens.dialog()));
        email(screen).setText("not-an-email");
        Screens.tap(screen, "Save");
        assertEquals("Invalid email", Screens.title(Screens.dialog()));
        assertTrue(saved("not-an-email").isEmpty());
        // A refused address writes neither the install number nor the remembered email.
        assertFalse(prefs.contains("iUniqueInstall") || prefs.contains("user_email"));

        assertEquals("Invalid email", load("reader@"));
    }

    @Test
    public void saveUpdatesItsDocumentAndLoadsOnlyOnAnotherInstall() {
        String address = "reader@example.com";
        // Luck 7 and coins 5 are saved as i_luck:12, so coins are added into luck; each pref type
        // gets its own prefix.
        prefs.edit().putInt("luck", 7).putInt("coins", 5).putInt("savedLifewcv1", 9)
                .putBoolean("bPurchased_wcv2", true).putString("savedBookmarkwcv1", "ch3").commit();

        CloudSaveScreen first = save(address);
        List<DocumentSnapshot> documents = saved(address);
        assertEquals(1, documents.size());
        String data = (String) documents.get(0).get("strData");
        // The luck entry is matched with its trailing comma so that 12 cannot be the start of a
        // longer number; the z_ entry carries the install number the save wrote into the prefs.
        for (String entry : new String[] {",i_luck:12,", ",i_savedLifewcv1:9", ",b_bPurchased_wcv2",
                ",s_savedBookmarkwcv1:ch3", ",z_iUniqueInstall:" + prefs.getInt("iUniqueInstall", -1)}) {
            assertTrue(entry + " in " + data, data.contains(entry));
        }
        assertEquals(address, prefs.getString("user_email", null));

        // After a successful save a newsletter prompt appears; its yes button starts a chooser
        // wrapping an intent of type message/rfc822.
        AlertDialog prompt = Screens.dialog();
        assertEquals("Subscribe to Newsletter", Screens.title(prompt));
        Screens.press(prompt, DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("message/rfc822", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());

        // Loading on the same install that saved is refused as "Load Failed".
        assertEquals("Load Failed", load(address));

        // The screen refills the remembered address, and luck 20 plus coins 5 is saved as 25.
        prefs.edit().putInt("luck", 20).commit();
        CloudSaveScreen again = open("Save to the cloud", CloudSaveScreen.class);
        assertEquals(address, email(again).getText().toString());
        Screens.tap(again, "Save");
        documents = saved(address);
        // Still one document for the address, so the second save updated it rather than adding
        // another.
        assertEquals(1, documents.size());
        assertTrue(((String) documents.get(0).get("strData")).contains(",i_luck:25,"));
        assertEquals("Load Failed", load(address));

        // Clearing the prefs removes the install number the save recorded, so the load goes ahead
        // and restores luck 25 and the other typed values.
        prefs.edit().clear().commit();
        assertEquals("Successfully Loaded Your Data!", load(address));
        assertEquals(25, prefs.getInt("luck", 0));
        assertEquals(9, prefs.getInt("savedLifewcv1", 0));
        assertTrue(prefs.getBoolean("bPurchased_wcv2", false));
        assertEquals("ch3", prefs.getString("savedBookmarkwcv1", null));
    }

    @Test
    public void unknownEmailFailsAndCoinsAreNeverLoaded() {
        assertEquals("Load Failed", load("nobody@example.com"));

        Map<String, String> old = new HashMap<>();
        old.put("uniqueName", "old@example.com");
        // In this document, coins 50 is skipped on load, while i_luck:3 and the b_ key with no
        // value become luck 3 and premium_detectives true.
        old.put("strData", ",i_coins:50,i_luck:3,b_premium_detectives,z_iUniqueInstall:77");
        FirebaseFirestore.getInstance().collection("saves").add(old);
        assertEquals("Successfully Loaded Your Data!", load("old@example.com"));
        assertFalse(prefs.contains("coins"));
        assertEquals(3, prefs.getInt("luck", 0));
        assertTrue(prefs.getBoolean("premium_detectives", false));
    }

    @Test
    public void coinsWithoutStoredLuckAreSavedAsThatMuchLuck() {
        // With no luck key the save counts luck as 0, so 0 plus 5 coins gives i_luck:5.
        prefs.edit().putInt("coins", 5).commit();
        save("coins@example.com");
        assertTrue(((String) saved("coins@example.com").get(0).get("strData")).contains(",i_luck:5,"));
    }

    @Test
    public void offlineLoadStopsAtTheWarning() {
        Map<String, String> old = new HashMap<>();
        old.put("uniqueName", "offline@example.com");
        old.put("strData", ",i_luck:3,z_iUniqueInstall:77");
        FirebaseFirestore.getInstance().collection("saves").add(old);
        // With no active network the load stops at "Not Online" and writes no luck.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        assertEquals("Not Online", load("offline@example.com"));
        assertFalse(prefs.contains("luck"));
    }
}
