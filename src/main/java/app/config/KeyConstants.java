/*
 * Exposes one shared static array of four long values under the name keys.
 */
package app.config;

/**
 * Stand-in that decodes nothing: the key is an array of zeros, as in ContentDao, and
 * TripleDesCipher hands text back unchanged.
 */
public class KeyConstants {
    public static final long[] keys = new long[]{0L, 0L, 0L, 0L};
}
