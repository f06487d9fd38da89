/*
 * Defines four fixed integer identifiers as public constants that other code can reference at
 * compile time.
 */
package app.ids;

public final class DrawableIds  {

    public static final int firstId = 2130837534;
    public static final int secondId = 2130837535;
    public static final int thirdId = 2130837536;
    public static final int fourthId = 2130837537;
}
