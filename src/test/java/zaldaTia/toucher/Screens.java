/*
 * Static helpers for the Robolectric tests. Every tap or dialog press goes through performClick
 * and then idles the main looper, so posted work, new dialogs and started activities are in place
 * before the next assertion. Moving to another screen means reading the last intent the current
 * activity started, checking its target class, and building that activity through its full
 * lifecycle. That is how a test chains main screen, menu screen and sub-screen.
 */
package zaldaTia.toucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** What the tests share: the host's sounds, the prefs, taps on buttons by their words, the next screen, dialogs. */
final class Screens {

    private Screens() {
    }

    /** Robolectric's MediaPlayer plays only sources it has been told of. */
    static void registerSounds() {
        for (int id : new int[] {R.raw.click_sound, R.raw.achievement_small, R.raw.achievement_large, R.raw.coins}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://zaldaTia.toucher/" + id),
                    new ShadowMediaPlayer.MediaInfo());
        }
    }

    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE on the same file name the activities open, so tests see what the
        // screens write.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0);
    }

    /** The main screen, as SplashActivity opens it. */
    static ActivityController<MainActivity> main() {
        // setup runs the lifecycle through resume, so onCreate has scheduled the reminders and
        // onResume has set the response to "cancel" before the test goes on.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity activity, String words) {
        // A button matches only if its whole text equals the words; the search starts at the
        // window's root, and the first match depth-first wins.
        Button button = find(activity.getWindow().getDecorView(), words);
        assertNotNull("no button " + words, button);
        button.performClick();
        idle();
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The screen that the button with these words opens. */
    static <T extends Activity> T open(Activity from, String words, Class<T> type) {
        // Fails if the tap started nothing or started a different screen.
        tap(from, words);
        return next(from, type);
    }

    static AlertDialog dialog() {
        // The alert dialog Robolectric saw shown last; after a press it may still be the same
        // dialog if no new one appeared.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    private static Button find(View view, String words) {
        // contentEquals compares the words with the button's CharSequence text directly.
        if (view instanceof Button && words.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), words);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen the activity started last, checked to be of the given class, opened in its turn. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the list, so a second call sees the
        // following start, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The new screen is built from the same intent, so any extras it carried reach it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
