/*
 * A plain record: title, type and target are set on construction, while progress and unlocked
 * start as 0 and false for later code to fill.
 */
package app.model;

/**
 * One achievement: type 1 to 5 takes its progress from a statistic count, any other type from
 * the number of goal days. It is unlocked once progress reaches target.
 */
public class Achievement {

    public String title;
    public int type;
    public int target;
    public int progress;
    public boolean unlocked;

    public Achievement(String title, int type, int target) {
        this.title = title;
        this.type = type;
        this.target = target;
    }
}
