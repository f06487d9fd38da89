/*
 * Holds one int constant, set once in a static initializer.
 */
package app.resource;

public final class ResourceId {
    public static final int resourceId;

    static {
        resourceId = 2131296875;
    }
}
