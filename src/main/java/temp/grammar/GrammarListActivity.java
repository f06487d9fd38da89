/*
 * Shows the fixed list of grammar units and hands the chosen unit to GrammarActivity. onCreate
 * sets the layout, initViews binds the list, and initLessons builds five GrammarLesson entries in
 * code, attaches a LessonAdapter and hides the progress bar at once, since nothing is loaded.
 * initViews must run first, because initLessons uses listView.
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

import java.util.ArrayList;

import app.grammar.GrammarLesson;
import app.grammar.LessonAdapter;

public class GrammarListActivity extends AudioActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private ArrayList<GrammarLesson> lessons;

    public void initViews() {
        setupProgressAndTitle();
        if (listView == null) listView = findViewById(R.id.listView);
        findAdContainer();
    }

    public void initLessons() {
        listView.setOnItemClickListener(this);

        // The list is rebuilt on each call. The same list object is handed to the adapter, so list
        // positions match the row positions that onItemClick receives.
        lessons = new ArrayList<>();

        GrammarLesson grammarLesson1 = new GrammarLesson();
        // Only path, title and subtitle are set. The adapter shows title and subtitle, and the
        // path is later passed on as GrammarActivity's bundle_path.
        grammarLesson1.path = "writingsystem/lesson.txt";
        grammarLesson1.title = "Unit 1: The Writing System";
        grammarLesson1.subtitle = "Hiragana, Katakana, Kanji";
        lessons.add(grammarLesson1);

        GrammarLesson grammarLesson2 = new GrammarLesson();
        grammarLesson2.path = "basic/lesson.txt";
        grammarLesson2.title = "Unit 2: Absolute Beginner (Updating)";
        grammarLesson2.subtitle = "Basic Grammar";
        lessons.add(grammarLesson2);

        GrammarLesson grammarLesson3 = new GrammarLesson();
        grammarLesson3.path = "essential/lesson.txt";
        grammarLesson3.title = "Unit 3: Beginner (Updating)";
        grammarLesson3.subtitle = "Essential Grammar";
        lessons.add(grammarLesson3);

        GrammarLesson grammarLesson4 = new GrammarLesson();
        grammarLesson4.path = "special/lesson.txt";
        grammarLesson4.title = "Unit 4: Intermediate (Updating)";
        grammarLesson4.subtitle = "Special Expressions";
        lessons.add(grammarLesson4);

        GrammarLesson grammarLesson5 = new GrammarLesson();
        grammarLesson5.path = "advance/lesson.txt";
        grammarLesson5.title = "Unit 5: Advanced (Updating)";
        grammarLesson5.subtitle = "Advanced Topics";
        lessons.add(grammarLesson5);

        // instantiate adapter
        LessonAdapter adapter = new LessonAdapter(this, lessons);
        listView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grammar_screen);

        // initialize views
        initViews();
        initLessons();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the tapped unit from lessons rather than from the adapter; both hold the same
        // list.
        GrammarLesson item = lessons.get(position);

        if (AppUtils.isNetworkAvailable(this)) {
            // start grammar activity via intent
            Intent i = new Intent(this, GrammarActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Tapping the fourth row, for example, sends "Special Expressions" as the title and
            // "special/lesson.txt" as the path. Without a network nothing starts, and a toast is
            // shown.
            i.putExtra("bundle_title", item.subtitle);
            i.putExtra("bundle_path", item.path);
            startActivity(i);
        } else {
            AppUtils.showNoInternetToast(this);
        }
    }
}
