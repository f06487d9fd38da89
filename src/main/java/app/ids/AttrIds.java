/*
 * Holds four fixed integer identifiers as public compile-time constants for other code.
 */
package app.ids;

public final class AttrIds {

    public static final int firstId = 2130771999;
    public static final int secondId = 2130772000;
    public static final int thirdId = 2130772001;
    public static final int fourthId = 2130772002;
}
