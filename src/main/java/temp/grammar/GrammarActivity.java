/*
 * Lists the lessons of one grammar unit and opens the chosen lesson. onCreate reads bundle_path
 * from the intent, then initViews binds the list, and initListeners attaches the click handler and
 * asks AppUtils.runAsyncWithText (request code 11) to load that path. The loaded items come back
 * through onResults, which fills a GrammarAdapter. Without extras, onCreate returns before either
 * init call, so the list stays empty.
 */
package temp.grammar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syralio.japanese.R;

import app.activity.AudioActivity;

import app.japanese.AppUtils;
import app.japanese.ResultCallback;

import app.model.BaseItem;

import app.grammar.GrammarAdapter;
import app.grammar.GrammarLesson;

import java.util.ArrayList;

public class GrammarActivity extends AudioActivity implements AdapterView.OnItemClickListener, ResultCallback {

    private ListView listView;
    private String bundlePath;

    public void initViews() {
        setupProgressAndTitle();
        if (listView == null) listView = findViewById(R.id.listView);
        findAdContainer();
    }

    /**
     * Maps a lesson to its HTML file number. Lessons under "advance" or "special" keep their
     * number, and all others are shifted down by one, so number "3" gives "special/3.html" but
     * "basic/2.html". A null path or a non-numeric number throws.
     */
    private int lessonIndex(GrammarLesson grammarLesson) {
        return !grammarLesson.path.equals("advance")
                && !grammarLesson.path.equals("special")
                ? Integer.parseInt(grammarLesson.number) - 1
                : Integer.parseInt(grammarLesson.number);
    }

    public void initListeners() {
        listView.setOnItemClickListener(this);
        AppUtils.runAsyncWithText(this, 11, bundlePath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grammar_screen);

        // Retrieve data from bundle
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }

        // Extract bundle
        bundlePath = extras.getString("bundle_path");

        // initialize views
        initViews();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // start detail activity via intent
        if (AppUtils.isNetworkAvailable(this)) {
            GrammarLesson grammarLesson = (GrammarLesson) parent.getAdapter().getItem(position);
            Intent i = new Intent(this, GrammarDetail.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("bundle_title", title);
            i.putExtra("bundle_path", grammarLesson.path + "/" + lessonIndex(grammarLesson) + ".html");
            startActivity(i);
        } else {
            AppUtils.showNoInternetToast(this);
        }
    }

    @Override
    public void onResults(ArrayList<? extends BaseItem> items, String... extra) {
        // A null or empty result leaves the adapter unset and the progress bar showing. The cast
        // assumes every item is a GrammarLesson.
        if (items != null && items.size() > 0) {
            GrammarAdapter adapter;
            adapter = new GrammarAdapter(this, (ArrayList<GrammarLesson>) items);
            listView.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);
        }
    }
}
