/*
 * Drives BoosterScreen from a freshly built MainActivity, tapping stat rows and buttons, then
 * reading the texts and prefs they change. Each boost moves a stat one step and costs one
 * spendable luck (default 3 per volume) and one profile luck (default 100). Undo gives both back,
 * down to the stored stat. Done saves and Cancel does not. The "currentVolume" value, defaulting
 * to wcv1, decides which stat rows show and is the suffix of each stored per-volume key. Resuming
 * the main screen afterwards shows how MainActivity.onResume treats the response Done leaves.
 */
package zaldaTia.toucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BoosterScreenTest {
    /**
     * Robolectric builds a fresh application for each test, so every test starts with an empty
     * prefs file and the screens read their defaults.
     */
    private final SharedPreferences prefs = Screens.prefs();
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        Screens.registerSounds();
    }

    private BoosterScreen open() {
        // Keeps the main screen's controller so a test can later pause and resume it, which runs
        // MainActivity.onResume.
        main = Screens.main();
        return Screens.open(main.get(), "Boost stats", BoosterScreen.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertLuck(Activity booster, String spendable, String profile) {
        assertEquals(spendable, text(booster, R.id.txtLuckAvailable));
        assertEquals(profile, text(booster, R.id.txtTotalProfileLuck));
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void boostingLifeSpendsLuckAndDoneSavesIt() {
        BoosterScreen booster = open();
        assertTrue(shown(booster, R.id.LifeContainer) && shown(booster, R.id.MannaContainer));
        assertFalse(shown(booster, R.id.RageContainer) || shown(booster, R.id.SanityContainer));
        assertEquals("Life: 8", text(booster, R.id.Life));
        // Before any tap, spendable luck shows its default 3 and profile luck its default 100.
        assertLuck(booster, " 3", " 100");

        Screens.tap(booster, R.id.Life);
        assertEquals("Life: 9", text(booster, R.id.Life));
        // One boost takes Life from 8 to 9 and costs one of each kind of luck (3 to 2, 100 to 99);
        // it also enables undo.
        assertLuck(booster, " 2", " 99");
        assertTrue(booster.findViewById(R.id.Life_minus).isEnabled());

        // Done writes the stat and both luck counts under the wcv1 suffix where it applies, and a
        // Life boost leaves the response "update_stats".
        Screens.tap(booster, "Done");
        assertTrue(booster.isFinishing());
        assertEquals(9, prefs.getInt("savedLifewcv1", 0));
        assertEquals(2, prefs.getInt("iLuckAvailablewcv1", 0));
        assertEquals(99, prefs.getInt("luck", 0));
        assertEquals("update_stats", prefs.getString("onResumeResponse", null));

        // "update_stats" is none of the three go-back responses, so onResume leaves both luck
        // counts alone and only resets the response to "cancel".
        main.pause().resume();
        assertEquals(99, prefs.getInt("luck", 0));
        assertEquals(2, prefs.getInt("iLuckAvailablewcv1", 0));
        assertEquals("cancel", prefs.getString("onResumeResponse", null));
    }

    @Test
    public void mannaBoostIsReportedAsASectionUpdate() {
        BoosterScreen booster = open();
        Screens.tap(booster, R.id.Manna);
        assertEquals("Manna: 11", text(booster, R.id.Manna));

        Screens.tap(booster, "Done");
        assertEquals(11, prefs.getInt("savedMannawcv1", 0));
        assertEquals("update_section", prefs.getString("onResumeResponse", null));
    }

    @Test
    public void undoGivesLuckBackAndStopsAtTheStoredValue() {
        BoosterScreen booster = open();
        Screens.tap(booster, R.id.Life);
        Screens.tap(booster, R.id.Life);
        assertLuck(booster, " 1", " 98");

        // Undo steps back one boost at a time; after two undos Life is back at its stored 8 with
        // luck 3 and 100, and undo turns off.
        Screens.tap(booster, R.id.Life_minus);
        assertEquals("Life: 9", text(booster, R.id.Life));
        assertTrue(booster.findViewById(R.id.Life_minus).isEnabled());
        Screens.tap(booster, R.id.Life_minus);
        assertEquals("Life: 8", text(booster, R.id.Life));
        assertLuck(booster, " 3", " 100");
        assertFalse(booster.findViewById(R.id.Life_minus).isEnabled());

        // A further undo at the stored value changes nothing.
        Screens.tap(booster, R.id.Life_minus);
        assertEquals("Life: 8", text(booster, R.id.Life));
        assertLuck(booster, " 3", " 100");
    }

    @Test
    public void anotherVolumeShowsItsRowsAndRageGoesDownNotBelowZero() {
        // With volume dcv1 the Rage row shows instead of Manna; a stored Rage of 1 lets the test
        // reach the floor at 0.
        prefs.edit().putString("currentVolume", "dcv1").putInt("savedRagedcv1", 1).commit();
        BoosterScreen booster = open();
        assertTrue(shown(booster, R.id.LifeContainer) && shown(booster, R.id.RageContainer));
        assertFalse(shown(booster, R.id.MannaContainer));

        Screens.tap(booster, R.id.Rage);
        assertEquals("Rage: 0", text(booster, R.id.Rage));
        // Rage boosts go down: 1 to 0 costs luck once, and a second tap at 0 leaves Rage and both
        // counts (2 and 99) unchanged.
        Screens.tap(booster, R.id.Rage);
        assertEquals("Rage: 0", text(booster, R.id.Rage));
        assertLuck(booster, " 2", " 99");

        // Undoing from 0 restores the stored 1 and both luck counts, and disables undo again.
        Screens.tap(booster, R.id.Rage_minus);
        assertEquals("Rage: 1", text(booster, R.id.Rage));
        assertLuck(booster, " 3", " 100");
        assertFalse(booster.findViewById(R.id.Rage_minus).isEnabled());
    }

    @Test
    public void aFourthBoostIsRefusedForSpendableLuck() {
        BoosterScreen booster = open();
        // With 3 spendable luck, taps one to three take Life from 8 to 11 and luck to 0 and 97;
        // the fourth opens the refusal dialog and changes nothing.
        for (int i = 0; i < 4; i++) {
            Screens.tap(booster, R.id.Life);
        }
        assertEquals("You're out of spendable luck!", Screens.title(Screens.dialog()));
        assertEquals("Life: 11", text(booster, R.id.Life));
        assertLuck(booster, " 0", " 97");
    }

    @Test
    public void withNoProfileLuckTheStoreIsOffered() {
        // Profile luck 0 blocks the first boost even though spendable luck is still 3; the
        // dialog's positive button leads to the store.
        prefs.edit().putInt("luck", 0).commit();
        BoosterScreen booster = open();
        Screens.tap(booster, R.id.Life);
        assertEquals("Life: 8", text(booster, R.id.Life));
        assertEquals("You're out of luck", Screens.title(Screens.dialog()));

        Screens.press(Screens.dialog(), DialogInterface.BUTTON_POSITIVE);
        Screens.next(booster, StoreScreen.class);
    }

    @Test
    public void cancelSavesNothing() {
        BoosterScreen booster = open();
        Screens.tap(booster, R.id.Life);
        Screens.tap(booster, "Cancel");

        assertTrue(booster.isFinishing());
        // None of the keys a boost would save exist after Cancel; the response is still the
        // "cancel" that MainActivity.onResume wrote when the main screen started.
        assertFalse(prefs.contains("savedLifewcv1") || prefs.contains("luck") || prefs.contains("iLuckAvailablewcv1"));
        assertEquals("cancel", prefs.getString("onResumeResponse", null));
    }

    @Test
    public void introIsShownOnTheFirstVisitOnly() {
        open();
        AlertDialog intro = Screens.dialog();
        assertEquals("Boosting Stats", Screens.title(intro));

        // The second call builds a new main screen and a new BoosterScreen; the latest dialog is
        // still the first intro, so no second intro was shown.
        open();
        assertSame(intro, Screens.dialog());
    }

    @Test
    public void storeButtonOpensTheStoreWhichShowsLuckAndCloses() {
        prefs.edit().putInt("luck", 42).commit();
        // open() returns the BoosterScreen, and its Store button leads to StoreScreen, where luck
        // 42 shows as " 42".
        StoreScreen store = Screens.open(open(), "Store", StoreScreen.class);
        assertEquals(" 42", text(store, R.id.txtTotalProfileLuck));

        Screens.tap(store, "Close");
        assertTrue(store.isFinishing());
    }
}
