/*
 * Holds three fixed integer identifiers as public compile-time constants.
 */
package app.ids;

public final class ViewIds  {

    public static final int firstId = 2131361794;
    public static final int secondId = 2131361831;
    public static final int thirdId = 2131361843;
}
