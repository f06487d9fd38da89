/*
 * Five public int counters, all 0 until filled; mistake counts wrong answers.
 */
package app.model;

/**
 * Practice counts of one category (or of all categories summed), filled by JapaneseDao.
 */
public class Statistic extends BaseItem {

    public int listening;
    public int speaking;
    public int reading;
    public int writing;
    public int mistake;
}
