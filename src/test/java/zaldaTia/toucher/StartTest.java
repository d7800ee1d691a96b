/*
 * Starts the app the way the launcher does and checks that the splash screen finishes and hands
 * off to the main screen, whose labelled buttons each lead to their own screen.
 */
package zaldaTia.toucher;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainScreenWhoseButtonsOpenEachScreen() {
        // The intent comes from the package manager, so the splash starts from the launcher entry
        // the manifest declares rather than from a hand-built intent.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("zaldaTia.toucher");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash must finish itself after setup before the main screen is taken as the next
        // activity.
        assertTrue(splash.isFinishing());
        MainActivity main = Screens.next(splash, MainActivity.class);

        Screens.open(main, "Boost stats", BoosterScreen.class);
        Screens.open(main, "Go back", GoBackScreen.class);
        Screens.open(main, "News", NewsScreen.class);
        Screens.open(main, "Cloud backup", CloudBackupScreen.class);
        Screens.open(main, "Store", StoreScreen.class);
    }
}
