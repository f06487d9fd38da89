/*
 * Base activity whose ad hooks do nothing and whose navigation helpers wire the toolbar's up arrow
 * and the rlBack view to one close routine. Subclasses call setupNavigation, or setupBackButton
 * alone, after setting their content view, because both look views up by id and skip any that are
 * absent.
 */
package app.config;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.syralio.japanese.R;

/**
 * Stand-in for the ad base activity: no ad service is linked and no banner is shown. The ad
 * members do nothing; the navigation members close the screen from its back view and toolbar.
 */
public class BaseAdActivity extends AppCompatActivity {

    /**
     * Stand-in: there is no banner, so no container is looked up.
     */
    protected void findAdContainer() {
    }

    /**
     * Stand-in: there is no banner to make room for.
     */
    protected void adjustBannerLayout() {
    }

    /**
     * The layout's back view, when it has one, closes the screen.
     */
    protected void setupBackButton() {
        View backView = findViewById(R.id.rlBack);
        if (backView != null) {
            backView.setOnClickListener(v -> closeScreen());
        }
    }

    /**
     * The toolbar's up arrow and the back view close the screen.
     */
    protected void setupNavigation() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(v -> closeScreen());
        }
        setupBackButton();
    }

    private void closeScreen() {
        finish();
        // Sets the exit animation; it must follow finish to apply to this screen's closing.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
}
