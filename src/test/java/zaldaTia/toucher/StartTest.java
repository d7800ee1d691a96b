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
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("zaldaTia.toucher");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertTrue(splash.isFinishing());
        MainActivity main = Screens.next(splash, MainActivity.class);

        Screens.tap(main, "Boost stats");
        Screens.next(main, BoosterScreen.class);
        Screens.tap(main, "Go back");
        Screens.next(main, GoBackScreen.class);
        Screens.tap(main, "News");
        Screens.next(main, NewsScreen.class);
        Screens.tap(main, "Cloud backup");
        Screens.next(main, CloudBackupScreen.class);
        Screens.tap(main, "Store");
        Screens.next(main, StoreScreen.class);
    }
}
