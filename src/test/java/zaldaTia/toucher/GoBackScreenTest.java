/*
 * Tests GoBackScreen opened from a fresh MainActivity, and the round trip of its answer. Each
 * confirmed choice leaves its response in "onResumeResponse" and closes the screen.
 * MainActivity.onResume then applies that response and resets it to "cancel". With no profile
 * luck, the one-choice button is disabled and a store button shows.
 */
package zaldaTia.toucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
public class GoBackScreenTest {
    private final SharedPreferences prefs = Screens.prefs();
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        Screens.registerSounds();
    }

    /**
     * Profile luck is set before the main screen is built, so both screens read the given value.
     */
    private GoBackScreen open(int luck) {
        prefs.edit().putInt("luck", luck).commit();
        main = Screens.main();
        return Screens.open(main.get(), "Go back", GoBackScreen.class);
    }

    @Test
    public void eachChoiceConfirmedIsActedOnBackInTheMainScreen() {
        prefs.edit().putString("currentVolume", "dcv1").commit();
        String[][] choices = {
                {"Go back one choice", "LastChoice", "4"},
                {"Start over", "start_over", "5"},
                {"Load last checkpoint", "load_last_checkpoint", "5"}};
        for (String[] choice : choices) {
            // Spendable luck is zeroed each round, so reading 3 afterwards shows that onResume
            // reset it for volume dcv1.
            prefs.edit().putInt("iLuckAvailabledcv1", 0).commit();
            GoBackScreen goBack = open(5);
            assertEquals(" 5", ((TextView) goBack.findViewById(R.id.txtTotalProfileLuck)).getText().toString());

            Screens.tap(goBack, choice[0]);
            Screens.press(Screens.dialog(), DialogInterface.BUTTON_POSITIVE);
            assertEquals(choice[1], prefs.getString("onResumeResponse", null));
            assertTrue(goBack.isFinishing());

            main.pause().resume();
            // Only LastChoice costs profile luck (5 becomes 4), while start over and checkpoint
            // keep 5; each failure message names the choice.
            assertEquals(choice[0], Integer.parseInt(choice[2]), prefs.getInt("luck", 0));
            assertEquals(choice[0], 3, prefs.getInt("iLuckAvailabledcv1", 0));
            assertEquals("cancel", prefs.getString("onResumeResponse", null));
        }
    }

    @Test
    public void noLeavesCancelAndChangesNothing() {
        GoBackScreen goBack = open(5);
        Screens.tap(goBack, "Go back one choice");
        // No leaves the response at "cancel" and keeps the screen open, so onResume leaves luck at
        // 5 and writes no spendable-luck key.
        Screens.press(Screens.dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("cancel", prefs.getString("onResumeResponse", null));
        assertFalse(goBack.isFinishing());

        main.pause().resume();
        assertEquals(5, prefs.getInt("luck", 0));
        assertFalse(prefs.contains("iLuckAvailablewcv1"));
    }

    @Test
    public void withNoLuckGoingBackOneChoiceIsOffAndTheStoreShows() {
        // Only the one-choice button is checked as disabled, as it is the only choice that
        // onResume charges profile luck for.
        GoBackScreen goBack = open(0);
        assertFalse(goBack.findViewById(R.id.go_back_choice_button).isEnabled());
        assertEquals(View.VISIBLE, goBack.findViewById(R.id.open_store_button).getVisibility());

        Screens.open(goBack, "Store", StoreScreen.class);
    }
}
