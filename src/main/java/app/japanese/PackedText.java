/*
 * Holds a long array by reference and renders it with Arrays.toString, e.g. {1, 2} prints as "[1,
 * 2]".
 */
package app.japanese;

/**
 * Stand-in that decodes nothing: it keeps the array it is given, and toString shows the numbers
 * as they are. The real key material is not part of this build.
 */
public class PackedText {

    private final long[] data;

    public PackedText(long[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return java.util.Arrays.toString(data);
    }
}
