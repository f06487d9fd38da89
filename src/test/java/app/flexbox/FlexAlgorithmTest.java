/*
 * Checks one edge of FlexAlgorithm.breakIntoLines using a bare config and an item with no view.
 */
package app.flexbox;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Line breaking under practice's answer tiles (FlowLayout). */
public class FlexAlgorithmTest {

    /** A first tile wider than the line stays on the first line, even with one line allowed. */
    @Test
    public void aFirstItemWiderThanTheLineOpensNoEmptyLine() {
        FlexConfig config = new FlexConfig();
        config.setWidth(100);
        config.setMaxLines(1);
        // A null view is enough here because this test only breaks lines from raw sizes and never
        // lays anything out.
        FlexItem wide = new FlexItem(config, null);
        wide.setWidthRaw(150);
        List<FlexLine> lines = new ArrayList<>();
        FlexAlgorithm.breakIntoLines(List.of(wide), lines, config);
        // Exactly one line, holding only the wide tile, shows that no empty line was opened before
        // the tile and that the one-line limit still admits it.
        assertEquals(1, lines.size());
        assertEquals(List.of(wide), lines.get(0).getItems());
    }
}
