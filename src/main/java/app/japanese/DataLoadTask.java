/*
 * A Runnable that fills one list, on whatever thread runs it, according to type: a lesson index
 * from assets, a page from assets, or a database query. It then posts the result to the main
 * looper for the callback. setTypeAndArg or setTypeAndKey must be called before run, since type
 * otherwise stays 0, a category query with arg 0. An exception while loading is printed and the
 * callback still receives an empty list with null extra, so a failure looks like no data.
 */
package app.japanese;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.db.JapaneseDao;
import app.grammar.GrammarLesson;
import app.model.BaseItem;

/**
 * Loads one list off the main thread and hands it to the ResultCallback (the context that started
 * it, or the one setListener gave) on the main thread.
 *
 * Types: 0 phrases of category arg, 1 favourites, 2 all phrases, 3 quiz phrases (category arg, -1
 * all, -2 favourites), 4 statistics (category arg, -2 all summed), 11 grammar lessons of the unit
 * whose lesson.txt asset is key, 12 the HTML of the lesson page asset key, in extra[0].
 *
 * Grammar assets: the paths GrammarListActivity and GrammarActivity build are asset paths, e.g.
 * "basic/lesson.txt" and "basic/0.html". A lesson.txt holds one lesson per line,
 * "path|number|title", where path is the unit folder ("basic") and number counts from 1;
 * GrammarActivity opens "path/(number - 1).html" ("path/number.html" for "advance" and "special").
 * Empty lines are skipped.
 */
public class DataLoadTask implements Runnable {

    private final Context context;
    private ResultCallback listener;
    private int type;
    private int arg;
    private String key;

    public DataLoadTask(Context context) {
        this.context = context;
        // A context that implements ResultCallback gets the results without a setListener call;
        // with no listener the results are dropped.
        if (context instanceof ResultCallback) {
            listener = (ResultCallback) context;
        }
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public void setTypeAndArg(int type, int arg) {
        this.type = type;
        this.arg = arg;
    }

    public void setTypeAndKey(int type, String key) {
        this.type = type;
        this.key = key;
    }

    @Override
    public void run() {
        // Starts empty, so type 12 and types readDatabase does not know deliver an empty list.
        ArrayList<? extends BaseItem> items = new ArrayList<>();
        // extra stays null unless a page was read (GrammarDetail tests it for null).
        String[] extra = null;
        try {
            if (type == 11) {
                items = readLessons(readAsset(key));
            } else if (type == 12) {
                extra = new String[]{readAsset(key)};
            } else {
                items = readDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final ArrayList<? extends BaseItem> results = items;
        final String[] resultExtra = extra;
        // Posting to a main-looper Handler makes onResults run on the UI thread even when run was
        // called off it; the listener field is read at delivery time.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onResults(results, resultExtra);
            }
        });
    }

    private ArrayList<? extends BaseItem> readDatabase() {
        JapaneseDao dao = new JapaneseDao(context);
        // A new DAO is created and opened for each load and closed in finally, even when a query
        // throws.
        dao.createDatabase();
        dao.openDatabase();
        try {
            switch (type) {
                case 0:
                    return dao.getSentences(arg);
                case 1:
                    return dao.getFavorites();
                case 2:
                    return dao.getSentences(-1);
                case 3:
                    // For quiz loads, -2 selects favourites; any other arg, including -1 for all,
                    // goes to getSentences.
                    return arg == -2 ? dao.getFavorites() : dao.getSentences(arg);
                case 4:
                    return arg == -2 ? dao.getStatistics() : dao.getStatisticsByCategory(arg);
                default:
                    return new ArrayList<>();
            }
        } finally {
            dao.close();
        }
    }

    private ArrayList<GrammarLesson> readLessons(String text) {
        ArrayList<GrammarLesson> lessons = new ArrayList<>();
        // split drops trailing empty strings, and a blank line inside the text yields one part
        // that the length check skips; trim removes spaces and a carriage return.
        for (String line : text.split("\n")) {
            // The limit of 3 keeps any further '|' in the title, e.g. "basic|2|A|B" gives title
            // "A|B".
            String[] parts = line.trim().split("\\|", 3);
            if (parts.length < 3) {
                continue;
            }
            GrammarLesson lesson = new GrammarLesson();
            lesson.setPath(parts[0]);
            lesson.setNumber(parts[1]);
            lesson.setTitle(parts[2]);
            lessons.add(lesson);
        }
        return lessons;
    }

    private String readAsset(String path) throws IOException {
        StringBuilder builder = new StringBuilder();
        // try-with-resources closes reader and stream even on error; each line is re-terminated
        // with '\n', so non-empty text always ends in a newline.
        try (InputStream input = context.getAssets().open(path);
             BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
        }
        return builder.toString();
    }
}
