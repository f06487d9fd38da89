/*
 * Opens a ContentDao on the Robolectric application and checks what each query returns against the
 * shipped content. It then opens a second DAO to show that the database the first one copied is
 * still usable after the first is closed.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.grammar.GrammarLesson;
import app.model.Exam;

/**
 * Each public call of ContentDao reads its rows from the shipped "content" asset
 * (src/main/sql/content.sql), with "# " shown as ", " and ids matched by substring.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentDaoTest {

    @Test
    public void everyCallReturnsItsRows() {
        // createDatabase runs before openDatabase, and each call returns the DAO itself so they
        // can be chained.
        ContentDao dao = new ContentDao(RuntimeEnvironment.getApplication()).createDatabase().openDatabase();

        assertEquals(3, dao.getCategories().size());
        assertEquals("Wa marks the topic, ga marks the subject.", dao.getDescription("d1"));
        assertEquals("Verb stem + masu", dao.getStructure("s2"));
        // An id with no row yields an empty string rather than null.
        assertEquals("", dao.getStructure("s9"));

        ArrayList<Exam> exams = dao.getExams("e2");
        assertEquals(1, exams.size());
        assertEquals("たべます, のみます", exams.get(0).getKorean());
        assertEquals("I eat, I drink", exams.get(0).getEnglish());
        // "e" is contained in every exam id, so all three rows come back, while "e2" picks out a
        // single row.
        assertEquals(3, dao.getExams("e").size());

        ArrayList<GrammarLesson> favorites = dao.getGrammarFavorites();
        assertEquals(2, favorites.size());
        assertEquals("Polite verbs, -masu", favorites.get(1).title);
        ArrayList<GrammarLesson> particles = dao.getGrammarsByCategory("1");
        assertEquals(2, particles.size());
        assertEquals("1", particles.get(0).number);
        dao.close();

        // A second DAO finds the copied database in place.
        ContentDao again = new ContentDao(RuntimeEnvironment.getApplication()).createDatabase().openDatabase();
        // An empty category matches every grammar row, four in all across the categories, so the
        // second DAO sees the full table.
        assertEquals(4, again.getGrammarsByCategory("").size());
        again.close();
    }
}
