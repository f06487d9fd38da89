/*
 * Drives DataLoadTask the way the app does, with the work on a separate thread and delivery on the
 * main looper, and checks the rows each load type returns from the shipped databases and assets. A
 * second test reads sentences through JapaneseDao directly and changes the writing_system
 * preference between reads to see which stored text the DAO picks.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.grammar.GrammarLesson;
import app.japanese.DataLoadTask;
import app.model.BaseItem;
import app.model.Item;
import app.model.Statistic;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The listener writes results and extra, and load reads them back; results is reset to null
     * before each load so a missing delivery shows up.
     */
    private ArrayList<? extends BaseItem> results;
    private String[] extra;

    /** Runs one load off the main thread as AppUtils does and delivers its result on the main looper. */
    private ArrayList<? extends BaseItem> load(int type, int arg, String key) throws Exception {
        results = null;
        DataLoadTask task = new DataLoadTask(context);
        task.setListener((items, extra) -> {
            // Fails the test if the listener is called on the worker thread instead of the main
            // looper.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            results = items;
            this.extra = extra;
        });
        // Given a key, the task takes the string-keyed form; otherwise it takes the integer
        // argument.
        if (key != null) task.setTypeAndKey(type, key); else task.setTypeAndArg(type, arg);
        Thread thread = new Thread(task);
        thread.start();
        thread.join();
        // After join the worker is finished but nothing has been delivered, which proves that
        // delivery waits for the main looper. idle then runs the posted delivery.
        assertNull(results);
        shadowOf(Looper.getMainLooper()).idle();
        return results;
    }

    private JapaneseDao openDao() {
        return new JapaneseDao(context).createDatabase().openDatabase();
    }

    private static Item byEnglish(ArrayList<? extends BaseItem> items, String english) {
        // Throws with the searched text, so a missing row names itself in the failure.
        for (BaseItem item : items) if (english.equals(((Item) item).english)) return (Item) item;
        throw new AssertionError(english);
    }

    @Test
    public void loadTypesReturnRowsFromShippedAssets() throws Exception {
        ArrayList<? extends BaseItem> phrases = load(0, 1, null);
        assertEquals(4, phrases.size());
        for (BaseItem item : phrases) assertEquals("1", ((Item) item).categoryId);
        Item tanaka = byEnglish(phrases, "My name is Tanaka.");
        assertEquals("私は田中です。", tanaka.japanese);
        assertEquals("watashi wa tanaka desu", tanaka.romanization);
        // Argument 0 is a category that yields rows, unlike the negative arguments used below.
        assertEquals("konnichiwa", byEnglish(load(0, 0, null), "Hello").audio);

        // With -1, types 2 and 3 both return all 242 rows. Type 3 with 5 narrows to four, type 1
        // with -1 returns none, and type 3 with -2 matches nothing.
        assertEquals(242, load(2, -1, null).size());
        assertEquals(242, load(3, -1, null).size());
        assertEquals(4, load(3, 5, null).size());
        assertEquals(0, load(1, -1, null).size());
        assertEquals(0, load(3, -2, null).size());

        // Type 4 with argument 7 yields a single Statistic whose reading count is 0.
        ArrayList<? extends BaseItem> stats = load(4, 7, null);
        assertEquals(1, stats.size());
        assertEquals(0, ((Statistic) stats.get(0)).reading);

        // Types 11 and 12 take an asset path as their key. The lesson list parsed from
        // basic/lesson.txt takes its path "basic" from the key's folder and starts numbering at
        // "1".
        ArrayList<? extends BaseItem> lessons = load(11, 0, "basic/lesson.txt");
        assertTrue(lessons.size() > 1);
        GrammarLesson first = (GrammarLesson) lessons.get(0);
        assertEquals("basic", first.path);
        assertEquals("1", first.number);
        assertTrue(first.title.length() > 0);

        // Type 12 returns no items and delivers the HTML page in extra[0]. An unknown file
        // delivers a null extra instead of failing the load.
        assertEquals(0, load(12, 0, "basic/0.html").size());
        assertTrue(extra[0].contains("<"));
        load(12, 0, "basic/missing.html");
        assertNull(extra);
    }

    @Test
    public void selectLineFollowsWritingSystemSetting() {
        // Default "0": categories below 51 take the first line, 51 to 59 the second.
        JapaneseDao dao = openDao();
        assertEquals("私は田中です。", byEnglish(dao.getSentences(1), "My name is Tanaka.").japanese);
        assertEquals("一つ", byEnglish(dao.getSentences(53), "One thing").japanese);
        // Every row at once (-1, as search and the drawer's quiz load): each by its own category.
        assertEquals("一つ", byEnglish(dao.getSentences(-1), "One thing").japanese);
        // Category 51 gives the same kana under settings "0" and "1".
        assertEquals("あ", byEnglish(dao.getSentences(51), "Hiragana a").japanese);
        assertEquals("はじめまして。", byEnglish(dao.getSentences(1), "Nice to meet you.").japanese);

        // What the settings screen saves under writing_system is what the DAO reads.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("writing_system", "1").commit();
        // Under "1" both ranges switch: category 1 now returns the kana sentence and category 53
        // the kana form, while 51 is unchanged.
        assertEquals("わたしはたなかです。", byEnglish(dao.getSentences(1), "My name is Tanaka.").japanese);
        assertEquals("ひとつ", byEnglish(dao.getSentences(53), "One thing").japanese);
        assertEquals("あ", byEnglish(dao.getSentences(51), "Hiragana a").japanese);

        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("writing_system", "2").commit();
        // Setting "2" returns both forms joined by a newline, with the kana first.
        assertEquals("ひとつ\n一つ", byEnglish(dao.getSentences(53), "One thing").japanese);
        dao.close();
    }
}
