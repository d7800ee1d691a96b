/*
 * Reads the profile luck from the "MyPrefsFile" preferences, defaulting to 100, and shows it with
 * a leading space; endActivity closes the screen.
 */
package zaldaTia.toucher;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Store screen, opened from BoosterScreen and GoBackScreen. It shows the profile luck.
 */
public class StoreScreen extends Activity {

    public void endActivity(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_screen);

        // Luck is read only in onCreate, so the number shown does not change if luck changes while
        // the screen stays open.
        int luck = getSharedPreferences("MyPrefsFile", MODE_PRIVATE).getInt("luck", 100);
        ((TextView) findViewById(R.id.txtTotalProfileLuck)).setText(" " + luck);
    }
}
