/*
 * Each round checks the condition first, then drains the main looper and sleeps, so results posted
 * from a background thread get delivered between checks.
 */
package app.japanese;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Waits for DataLoadTask's background work: runs what it posts to the main looper until done
 * holds, for ten seconds at most.
 */
public final class Loads {
    private Loads() {
    }

    public static void waitFor(BooleanSupplier done) {
        // 1000 rounds of 10 ms each make the ten-second ceiling; when it is reached, the final
        // assert fails the test.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
