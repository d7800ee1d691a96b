package zaldaTia.toucher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Main screen, with a button for each of the other screens.
 */
public class MainActivity extends Activity {

    public void openBoosterScreen(View view) {
        startActivity(new Intent(this, BoosterScreen.class));
    }

    public void openGoBackScreen(View view) {
        startActivity(new Intent(this, GoBackScreen.class));
    }

    public void openNewsScreen(View view) {
        startActivity(new Intent(this, NewsScreen.class));
    }

    public void openCloudBackupScreen(View view) {
        startActivity(new Intent(this, CloudBackupScreen.class));
    }

    public void openStoreScreen(View view) {
        startActivity(new Intent(this, StoreScreen.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen);
    }
}
