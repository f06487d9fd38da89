/*
 * Public fields only; favorite is an int, and audio holds a raw resource name that PracticeDetail
 * looks up.
 */
package app.model;

/**
 * One phrase row of the "japan" table, filled by JapaneseDao.
 */
public class Item extends BaseItem {

    public int id;
    public String categoryId;
    public String english;
    public String japanese;
    public String romanization;
    public int favorite;
    public String audio;
}
