/*
 * Plain assertions on the static helpers of AppUtils, plus the stored list of goal days read
 * through AppPreferences. Robolectric supplies the context that the preference part needs.
 */
package app.japanese;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the quizzes and the practice goal rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void similarityIsHalfTheLongerLengthIgnoringCase() {
        // Case is ignored, so kana and KANI share three of four letters. ab against abcd shares
        // two of four, exactly half, which passes; a against abcd shares one of four, which fails;
        // and two empty strings never count as similar.
        assertTrue(AppUtils.isSimilar("kana", "KANI"));
        assertTrue(AppUtils.isSimilar("ab", "abcd"));
        assertFalse(AppUtils.isSimilar("a", "abcd"));
        assertFalse(AppUtils.isSimilar("konnichiwa", "sayonara"));
        assertFalse(AppUtils.isSimilar("", ""));
    }

    @Test
    public void answersAreCleanedOfNotesAndPunctuation() {
        // The parenthesised note and the trailing punctuation are removed, and the mid-sentence
        // comma drops out while the single space stays.
        assertEquals("taberu", AppUtils.cleanText("taberu (to eat)."));
        assertEquals("hai iie", AppUtils.cleanText("hai, iie?!"));
        // 125 seconds split into 2 minutes and 5 seconds.
        assertArrayEquals(new int[]{2, 5}, AppUtils.toMinutesSeconds(125));
        // The literal text null counts as empty, while "0" does not.
        assertTrue(AppUtils.isEmptyOrNull("null"));
        assertFalse(AppUtils.isEmptyOrNull("0"));
    }

    @Test
    public void goalDaysKeepTodayAndDropLaterDays() {
        Context context = RuntimeEnvironment.getApplication();
        AppPreferences prefs = AppPreferences.getInstance(context);
        String today = AppUtils.getTodayKey();

        // With nothing stored, true gives null and false gives today's key alone.
        assertNull(AppUtils.getStoredDates(context, true));
        assertEquals(today, AppUtils.getStoredDates(context, false));

        prefs.setGoalComplete("200101");
        assertEquals("200101", AppUtils.getStoredDates(context, true));
        // With false, today's key is appended to the stored list after a comma.
        assertEquals("200101," + today, AppUtils.getStoredDates(context, false));

        // A key that sorts after today is dropped when read with true and its goal count is reset
        // to 0, while the earlier key and today's key stay.
        prefs.setGoalComplete("200101," + today + ",991231");
        prefs.setGoalCount("991231", 7);
        assertEquals("200101," + today, AppUtils.getStoredDates(context, true));
        assertEquals(0, prefs.getGoalCount("991231"));
    }
}
