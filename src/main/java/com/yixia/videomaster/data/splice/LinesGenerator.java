/*
 * Turns a fixed table of ratio values into lists of Line objects, where each line has start and
 * stop X and Y given as fractions of an area. The table is a static array grouped first by index
 * and then by level. next picks one row and cuts it into consecutive groups of four floats, making
 * one Line from each group. The table is never changed, so every call builds a fresh list from the
 * shared data, and calls can happen in any order.
 */
package com.yixia.videomaster.data.splice;

import java.util.ArrayList;
import java.util.List;

/**
 * The table holds four index groups of nine level rows each, so next accepts index 0 to 3 and
 * level 0 to 8. Within a row, equal X values give a vertical line and equal Y values give a
 * horizontal one; for example the quad .5, .5, 0, 1 is a vertical line at mid-width spanning the
 * full height.
 */
public class LinesGenerator {
    // Each group of four values is one line: startX, stopX, startY, stopY (as ratios).
    private static float[][][] data = {
            {
                    {0, 1,//start
                            .5f, .5f,
                            .5f, .5f, 0, 1},
                    {0, 1,//start
                            .5f, .5f,//mid
                            1f / 3, 1f / 3, 0, .5f,//left top
                            2f / 3, 2f / 3, .5f, 1,//right bottom
                    },
                    {0, 1,//start
                            .5f, .5f,
                            .5f, .5f, .5f, 1f},
                    {0, 1,//start
                            2f / 3, 2f / 3,
                            1f / 3, 1f / 3, 2f / 3, 1,
                            2f / 3, 2f / 3, 2f / 3, 1,
                    },
                    {2f / 3, 1,//start
                            1f / 3, 1f / 3,//mid
                            2f / 3, 1f, 2f / 3, 2f / 3,
                            2f / 3, 2f / 3, 0, 1,
                    },
                    {.5f, .5f,//start
                            0, 1,//mid
                    },
                    {0, 1,//start
                            .5f, .5f,
                    },
                    {.5f, 1,
                            .5f, .5f,
                            .5f, .5f, 0, 1},
                    {0, .5f,//start
                            .5f, .5f,
                            .5f, .5f, 0, 1},
            },
            {
                    {0, 1,//start
                            1f / 3, 1f / 3,//mid
                            0, 1,
                            2f / 3, 2f / 3,
                            .582089552f, .582089552f, 0, 1,
                    },
                    {.582089552f, 1,//start
                            1f / 3, 1f / 3,//mid
                            0.582089552f, 1,
                            2f / 3, 2f / 3,
                            .582089552f, .582089552f, 0, 1,
                    },
                    {0, 0.417910448f,//start
                            1f / 3, 1f / 3,//mid
                            0, 0.417910448f,
                            2f / 3, 2f / 3,

                            0.417910448f, 1,//start
                            .5f, .5f,//mid
                            0.417910448f, 0.417910448f, 0, 1},
                    {0, 1f,//start
                            .5f, .5f,
                            .626865672f, 1f,
                            .25f, .25f,
                            .626865672f, 1f,
                            .75f, .75f,
                            .626865672f, .626865672f, 0, 1f
                    },
                    {.5f, 1f,//start
                            .5f, .5f,
                            .5f, .5f, 0, 1f},
                    {0, 1f,//start
                            .5f, .5f,
                            .5f, .5f, 0, 1f},
                    {.5f, .5f,//start
                            0, 1f,//mid
                    },
                    {0, 1f,//start
                            .5f, .5f,
                    },
                    {0, 1f,//start
                            .5f, .5f,
                            .5f, .5f,
                            .5f, 1f,},

            },
            {
                    {.75f, 1f,
                            .5f, .5f,
                            .75f, .75f,
                            0, 1f,
                    },
                    {0, 1f,//start
                            .5f, .5f,
                            .5f, .5f, 0, 1f,},
                    {0, .25f,//start
                            1f / 3, 1f / 3,
                            0, .25f,
                            2f / 3, 2f / 3,
                            .25f, .25f, 0, 1f,},
                    {0, .5f,//start
                            .5f, .5f,
                            .5f, .5f, 0, 1f,},
                    {.5f, .5f,//start
                            0, 1f,//mid

                    },
                    {0, 1f,//start
                            .549019608f, .549019608f,
                            1f / 3, 1f / 3, .549019608f, 1f,
                            .5f, .5f, 0, .549019608f,
                            2f / 3, 2f / 3, .549019608f, 1f,
                    },
                    {0, .5f,//start
                            .5f, .5f,
                            .5f, 1f,
                            1f / 3, 1f / 3, .5f, 1f,
                            2f / 3, 2f / 3, .5f, .5f,
                            0, 1f,
                    },
                    {.75f, 1f,
                            1f / 3, 1f / 3,
                            .75f, 1f,
                            2f / 3, 2f / 3,
                            .75f, .75f,
                            0, 1f,
                    },
                    {.5f, 1f,
                            .5f, .5f,
                            .5f, .5f, 0, 1f,},
            },
            {
                    {0, 1f,//start
                            .5f, .5f,
                    },
                    {0, 1f,//start
                            1f / 3, 1f / 3,
                            0, 1f,
                            2f / 3, 2f / 3,
                    },
                    {0, 1f,//start
                            1f / 3, 1f / 3,//mid
                            0, 1f,
                            2f / 3, 2f / 3, .5f, .5f, 0, 1f,
                    },
                    {0, 1f,//start
                            .5f, .5f,
                            .5f, .5f, 0, 1f,},
                    {.0f, 1f,//start
                            1f / 3, 1f / 3,//mid
                            .5f, 1f,
                            2f / 3, 2f / 3,
                            .5f, .5f,
                            1f / 3, 1f,},
                    {0, 1f,//start
                            .5625f, .5625f,//mid
                            .5f, .5f,
                            .5625f, 1f,},
                    {0, 1f,//start
                            .5625f, .5625f,//mid
                            1f / 3, 1f / 3,
                            .5625f, 1f,
                            2f / 3, 2f / 3,
                            .5625f, 1f,},
                    {0, 1f,//start
                            .5625f, .5625f,//mid
                            .5f, .5f,
                            0, .5625f,
                            1f / 3, 1f / 3,
                            .5625f, 1f,
                            2f / 3, 2f / 3,
                            .5625f, 1f,},
                    {0, 1f,//start
                            .5f, .5f,//mid
                            .5f, 1f,
                            .25f, .25f,
                            .5f, 1f,
                            .75f, .75f,
                            .5f, .5f,
                            0, 1f,},
            }
    };

    /**
     * Returns null rather than an empty list when either argument is out of range, so callers must
     * check for null before using the result.
     */
    public static List<Line> next(int index, int level) {
        List<Line> lines = null;
        // The outer group is checked first because the level check below reads data[index], which
        // would throw for a bad index.
        if (index < 0 || index >= data.length) {
            return null;
        }
        // The level bound comes from the length of the chosen group, not a shared constant. The
        // variable is still null at this point, so this branch also returns null.
        if (level < 0 || level >= data[index].length) {
            return lines;
        }
        lines = new ArrayList<>();
        float[] ds = data[index][level];
        // The counter advances only inside the body, four times per pass, so each row's length
        // must be a multiple of four or the last pass reads past the end and throws
        // ArrayIndexOutOfBoundsException. Tracing index 0, level 4: its 12 values give three
        // lines, a horizontal at y 1/3 from x 2/3 to 1, a horizontal at y 2/3 over the same span,
        // and a vertical at x 2/3 spanning the full height.
        for (int len = 0; len < ds.length; ) {
            // A new Line is made for each quad, so entries in the returned list never share an
            // object.
            Line line = new Line();
            // The postfix increments tie the read order to the order of the setter calls. Swapping
            // any two of these lines would swap the matching coordinates of every line.
            line.setStartXRatio(ds[len++]);
            line.setStopXRatio(ds[len++]);
            line.setStartYRatio(ds[len++]);
            line.setStopYRatio(ds[len++]);
            lines.add(line);
        }
        return lines;
    }

    /**
     * Calls next with the index 0, level 4 row traced above and discards the three lines it
     * returns; nothing is printed or checked.
     */
    public static void main(String[] args) {
        LinesGenerator.next(0, 4);
    }
}
