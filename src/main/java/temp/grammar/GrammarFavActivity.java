package temp.grammar;

import android.os.Bundle;

import com.syralio.free.activity.BaseActivity;

/**
 * Only calls through to BaseActivity; no layout is set here.
 */
public class GrammarFavActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
