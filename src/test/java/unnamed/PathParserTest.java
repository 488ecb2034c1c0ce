/*
 * Checks PathParser from the outside: parsePathData turns a path string into PathSegment objects,
 * each holding a command char and a float array, and copyNodes duplicates such an array. Each test
 * parses its own literal, so no state passes from one test to another.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Path data is split into one segment per command letter with its numbers; numbers may run
 * together through '-', a second '.' or an exponent; copies are deep.
 */
public class PathParserTest {

    @Test
    public void splitsCommandsAndTheirNumbers() {
        // Spaces and commas both separate numbers, and each letter starts a new segment, so z gets
        // an empty params array rather than null.
        PathSegment[] nodes = PathParser.parsePathData("M1 2L3,4z");
        assertEquals(3, nodes.length);
        assertEquals('M', nodes[0].command);
        assertArrayEquals(new float[]{1, 2}, nodes[0].params, 0f);
        assertEquals('L', nodes[1].command);
        assertArrayEquals(new float[]{3, 4}, nodes[1].params, 0f);
        assertEquals('z', nodes[2].command);
        assertEquals(0, nodes[2].params.length);
        assertNull(PathParser.parsePathData(null));
    }

    @Test
    public void numbersRunTogetherThroughSignsPointsAndExponents() {
        // Traced: -1.5 ends at the second '.', which starts .5; the '-' before 2 starts a new
        // number, but the '-' after e stays in the exponent, giving -0.002.
        PathSegment[] nodes = PathParser.parsePathData("M-1.5.5-2e-3 1E2");
        assertArrayEquals(new float[]{-1.5f, 0.5f, -0.002f, 100f}, nodes[0].params, 1e-6f);
    }

    @Test(expected = RuntimeException.class)
    public void badNumberIsReported() {
        // A trailing '-' with no digits after it cannot be read as a number.
        PathParser.parsePathData("M1 -");
    }

    @Test
    public void copiesAreDeep() {
        PathSegment[] nodes = PathParser.parsePathData("M1 2");
        PathSegment[] copy = PathParser.copyNodes(nodes);
        assertNotSame(nodes[0].params, copy[0].params);
        // Writing to the copy must leave the parsed original at 1.
        copy[0].params[0] = 9;
        assertEquals(1f, nodes[0].params[0], 0f);
    }
}
