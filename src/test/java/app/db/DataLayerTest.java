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
    private ArrayList<? extends BaseItem> results;
    private String[] extra;

    /** Runs one load off the main thread as AppUtils does and delivers its result on the main looper. */
    private ArrayList<? extends BaseItem> load(int type, int arg, String key) throws Exception {
        results = null;
        DataLoadTask task = new DataLoadTask(context);
        task.setListener((items, extra) -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            results = items;
            this.extra = extra;
        });
        if (key != null) task.setTypeAndKey(type, key); else task.setTypeAndArg(type, arg);
        Thread thread = new Thread(task);
        thread.start();
        thread.join();
        assertNull(results);
        shadowOf(Looper.getMainLooper()).idle();
        return results;
    }

    private JapaneseDao openDao() {
        return new JapaneseDao(context).createDatabase().openDatabase();
    }

    private static Item byEnglish(ArrayList<? extends BaseItem> items, String english) {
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
        assertEquals("konnichiwa", byEnglish(load(0, 0, null), "Hello").audio);

        assertEquals(242, load(2, -1, null).size());
        assertEquals(242, load(3, -1, null).size());
        assertEquals(4, load(3, 5, null).size());
        assertEquals(0, load(1, -1, null).size());
        assertEquals(0, load(3, -2, null).size());

        ArrayList<? extends BaseItem> stats = load(4, 7, null);
        assertEquals(1, stats.size());
        assertEquals(0, ((Statistic) stats.get(0)).reading);

        ArrayList<? extends BaseItem> lessons = load(11, 0, "basic/lesson.txt");
        assertTrue(lessons.size() > 1);
        GrammarLesson first = (GrammarLesson) lessons.get(0);
        assertEquals("basic", first.path);
        assertEquals("1", first.number);
        assertTrue(first.title.length() > 0);

        assertEquals(0, load(12, 0, "basic/0.html").size());
        assertTrue(extra[0].contains("<"));
        load(12, 0, "basic/missing.html");
        assertNull(extra);
    }

    @Test
    public void favouriteAndStatisticSurviveNewDao() throws Exception {
        // WordAdapter.updateFavorite's path
        JapaneseDao dao = new JapaneseDao(context);
        dao.createDatabase();
        dao.openDatabase();
        assertTrue(dao.setFavorite(1, 6));
        dao.updateStatistic("reading", 3, 7, 2);
        dao.updateStatistic("writing", 5, 9, -1);
        dao.close();

        JapaneseDao again = openDao();
        ArrayList<Item> favorites = again.getFavorites();
        assertEquals(1, favorites.size());
        assertEquals(6, favorites.get(0).id);
        assertEquals(1, favorites.get(0).favorite);
        Statistic seven = again.getStatisticsByCategory(7).get(0);
        assertEquals(3, seven.reading);
        assertEquals(2, seven.mistake);
        Statistic all = again.getStatistics().get(0);
        assertEquals(3, all.reading);
        assertEquals(5, all.writing);
        assertEquals(2, all.mistake);
        again.close();

        assertEquals("My name is Tanaka.", ((Item) load(1, -1, null).get(0)).english);
        assertEquals(1, load(3, -2, null).size());
        assertEquals(8, ((Statistic) load(4, -2, null).get(0)).reading + ((Statistic) load(4, 9, null).get(0)).writing);
    }

    @Test
    public void selectLineFollowsWritingSystemSetting() {
        // Default "0": categories below 51 take the first line, 51 to 59 the second.
        JapaneseDao dao = openDao();
        assertEquals("私は田中です。", byEnglish(dao.getSentences(1), "My name is Tanaka.").japanese);
        assertEquals("一つ", byEnglish(dao.getSentences(53), "One thing").japanese);
        assertEquals("あ", byEnglish(dao.getSentences(51), "Hiragana a").japanese);
        assertEquals("はじめまして。", byEnglish(dao.getSentences(1), "Nice to meet you.").japanese);

        // What the settings screen saves under writing_system is what the DAO reads.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("writing_system", "1").commit();
        assertEquals("わたしはたなかです。", byEnglish(dao.getSentences(1), "My name is Tanaka.").japanese);
        assertEquals("ひとつ", byEnglish(dao.getSentences(53), "One thing").japanese);
        assertEquals("あ", byEnglish(dao.getSentences(51), "Hiragana a").japanese);

        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("writing_system", "2").commit();
        assertEquals("ひとつ\n一つ", byEnglish(dao.getSentences(53), "One thing").japanese);
        dao.close();
    }
}
