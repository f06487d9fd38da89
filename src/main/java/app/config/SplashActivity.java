/*
 * On creation it starts MainActivity and finishes itself at once, so it shows no layout and leaves
 * the back stack.
 */
package app.config;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.syralio.free.activity.MainActivity;

/**
 * Launcher behaviour: opens the home screen and leaves the splash screen.
 */
public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
