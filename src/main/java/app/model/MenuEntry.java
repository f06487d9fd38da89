/*
 * A plain record of a drawer entry's title string and its icon drawable resource id.
 */
package app.model;

/**
 * One drawer menu entry: its title and icon.
 */
public class MenuEntry {

    public String title;
    public int iconRes;

    public MenuEntry(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }
}
