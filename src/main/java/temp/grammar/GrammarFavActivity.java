package temp.grammar;

import android.os.Bundle;

import app.activity.AudioActivity;

/**
 * Only calls through to AudioActivity; no layout is set here.
 */
public class GrammarFavActivity extends AudioActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
