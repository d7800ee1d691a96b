package zaldaTia.toucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** What the tests share: the host's sounds, taps on buttons by their words, the next screen. */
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

    static void tap(Activity activity, String words) {
        Button button = find(activity.getWindow().getDecorView(), words);
        assertNotNull("no button " + words, button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button find(View view, String words) {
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
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
