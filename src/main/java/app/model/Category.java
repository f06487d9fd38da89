/*
 * A plain record of a category's id, its title and the drawable resource id of its icon.
 */
package app.model;

/**
 * One home grid entry; id is its position in CategoryProvider's list.
 */
public class Category {

    public int id;
    public String title;
    public int imageRes;

    public Category(int id, String title, int imageRes) {
        this.id = id;
        this.title = title;
        this.imageRes = imageRes;
    }
}
