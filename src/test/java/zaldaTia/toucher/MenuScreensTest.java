/*
 * Covers the News and Cloud backup menu screens, each opened by its button on a fresh main screen.
 */
package zaldaTia.toucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    @Before
    public void setUp() {
        Screens.registerSounds();
    }

    @Test
    public void newsBookButtonOpensTheMarketLinkOrStaysWithNoAppForIt() {
        NewsScreen news = Screens.open(Screens.main().get(), "News", NewsScreen.class);
        // Opening News sets the response to "settings_change", which MainActivity.onResume resets
        // to "cancel" without touching luck.
        assertEquals("settings_change", Screens.prefs().getString("onResumeResponse", null));

        Screens.tap(news, "Get the book");
        Intent view = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.storystudio.books", view.getDataString());

        // checkActivities(true) makes a start with no matching activity throw, so the second tap
        // passes only if News copes with that and stays open.
        shadowOf(news.getApplication()).checkActivities(true);
        Screens.tap(news, "Get the book");
        assertFalse(news.isFinishing());
    }

    @Test
    public void cloudBackupOpensTheLoadAndSaveScreens() {
        CloudBackupScreen backup = Screens.open(Screens.main().get(), "Cloud backup", CloudBackupScreen.class);
        Screens.open(backup, "Load from the cloud", CloudLoadScreen.class);
        Screens.open(backup, "Save to the cloud", CloudSaveScreen.class);
    }
}
