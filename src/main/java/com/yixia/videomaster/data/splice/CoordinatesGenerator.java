/*
 * Holds a fixed table of float values and hands out one row of it by two indices. The table has
 * four groups of nine rows each; every row has 8, 12, 16, 20 or 24 entries, always a multiple of
 * four, and every value lies between 0 and 1. next is the only way to read it, and it returns null
 * rather than throwing when either index is out of range, so callers must check the result for
 * null before use.
 */
package com.yixia.videomaster.data.splice;

/**
 * Has no instance state; the table is static and shared by every caller of next.
 */
public class CoordinatesGenerator {

    // 坐标比例数据
    private static float[][][] data = {
            {
                    {0f, 0f, 0.5f, 0.5f, 0.5f, 0f, 1f, 0.5f, 0f, 0.5f, 0.5f, 1f, 0.5f, 0.5f, 1f, 1f},
                    {0f, 0f, 0.33333334f, 0.5f, 0.33333334f, 0f, 1f, 0.5f, 0.6666667f, 0.5f, 1f, 1f, 0f, 0.5f, 0.6666667f, 1f},
                    {0f, 0f, 1f, 0.5f, 0.5f, 0.5f, 1f, 1f, 0f, 0.5f, 0.5f, 1f},
                    {0f, 0f, 1f, 0.6666667f, 0.6666667f, 0.6666667f, 1f, 1f, 0.33333334f, 0.6666667f, 0.6666667f, 1f, 0f, 0.6666667f, 0.33333334f, 1f},
                    {0f, 0f, 0.6666667f, 1f, 0.6666667f, 0f, 1f, 0.33333334f, 0.6666667f, 0.33333334f, 1f, 0.6666667f, 0.6666667f, 0.6666667f, 1f, 1f},
                    {0f, 0f, 0.5f, 1f, 0.5f, 0f, 1f, 1f},
                    {0f, 0f, 1f, 0.5f, 0f, 0.5f, 1f, 1f},
                    {0f, 0f, 0.5f, 1f, 0.5f, 0f, 1f, 0.5f, 0.5f, 0.5f, 1f, 1f},
                    {0f, 0f, 0.5f, 0.5f, 0.5f, 0f, 1f, 1f, 0f, 0.5f, 0.5f, 1f},
            },
            {
                    {0f, 0f, 0.58208954f, 0.33333334f, 0.58208954f, 0f, 1f, 0.33333334f, 0.58208954f, 0.33333334f, 1f, 0.6666667f, 0.58208954f, 0.6666667f, 1f, 1f, 0f, 0.6666667f, 0.58208954f, 1f, 0f, 0.33333334f, 0.58208954f, 0.6666667f},
                    {0f, 0f, 0.58208954f, 1f, 0.58208954f, 0f, 1f, 0.33333334f, 0.58208954f, 0.33333334f, 1f, 0.6666667f, 0.58208954f, 0.6666667f, 1f, 1f},
                    {0f, 0f, 0.41791046f, 0.33333334f, 0.41791046f, 0f, 1f, 0.5f, 0.41791046f, 0.5f, 1f, 1f, 0f, 0.6666667f, 0.41791046f, 1f, 0f, 0.33333334f, 0.41791046f, 0.6666667f},
                    {0f, 0f, 0.6268657f, 0.5f, 0.6268657f, 0f, 1f, 0.25f, 0.6268657f, 0.25f, 1f, 0.5f, 0.6268657f, 0.5f, 1f, 0.75f, 0.6268657f, 0.75f, 1f, 1f, 0f, 0.5f, 0.6268657f, 1f},
                    {0f, 0f, 0.5f, 1f, 0.5f, 0f, 1f, 0.5f, 0.5f, 0.5f, 1f, 1f},
                    {0f, 0f, 0.5f, 0.5f, 0.5f, 0f, 1f, 0.5f, 0.5f, 0.5f, 1f, 1f, 0f, 0.5f, 0.5f, 1f},
                    {0f, 0f, 0.5f, 1f, 0.5f, 0f, 1f, 1f},
                    {0f, 0f, 1f, 0.5f, 0f, 0.5f, 1f, 1f},
                    {0f, 0f, 1f, 0.5f, 0.5f, 0.5f, 1f, 1f, 0f, 0.5f, 0.5f, 1f},
            },
            {
                    {0f, 0f, 0.75f, 1f, 0.75f, 0f, 1f, 0.5f, 0.75f, 0.5f, 1f, 1f},
                    {0f, 0f, 0.5f, 0.5f, 0.5f, 0f, 1f, 0.5f, 0.5f, 0.5f, 1f, 1f, 0f, 0.5f, 0.5f, 1f},
                    {0f, 0f, 0.25f, 0.33333334f, 0.25f, 0f, 1f, 1f, 0f, 0.6666667f, 0.25f, 1f, 0f, 0.33333334f, 0.25f, 0.6666667f},
                    {0f, 0f, 0.5f, 0.5f, 0.5f, 0f, 1f, 1f, 0f, 0.5f, 0.5f, 1f},
                    {0f, 0f, 0.5f, 1f, 0.5f, 0f, 1f, 1f},
                    {0f, 0f, 0.5f, 0.54901963f, 0.5f, 0f, 1f, 0.54901963f, 0.6666667f, 0.54901963f, 1f, 1f, 0.33333334f, 0.54901963f, 0.6666667f, 1f, 0f, 0.54901963f, 0.33333334f, 1f},
                    {0f, 0f, 0.5f, 0.5f, 0.5f, 0f, 1f, 0.33333334f, 0.5f, 0.33333334f, 1f, 0.6666667f, 0.5f, 0.6666667f, 1f, 1f, 0f, 0.5f, 0.5f, 1f},
                    {0f, 0f, 0.75f, 1f, 0.75f, 0f, 1f, 0.33333334f, 0.75f, 0.33333334f, 1f, 0.6666667f, 0.75f, 0.6666667f, 1f, 1f},
                    {0f, 0f, 0.5f, 1f, 0.5f, 0f, 1f, 0.5f, 0.5f, 0.5f, 1f, 1f},
            },
            {
                    {0f, 0f, 1f, 0.5f, 0f, 0.5f, 1f, 1f},
                    {0f, 0f, 1f, 0.33333334f, 0f, 0.33333334f, 1f, 0.6666667f, 0f, 0.6666667f, 1f, 1f},
                    {0f, 0f, 0.5f, 0.33333334f, 0.5f, 0f, 1f, 0.33333334f, 0.5f, 0.33333334f, 1f, 0.6666667f, 0.5f, 0.6666667f, 1f, 1f, 0f, 0.6666667f, 0.5f, 1f, 0f, 0.33333334f, 0.5f, 0.6666667f},
                    {0f, 0f, 0.5f, 0.5f, 0.5f, 0f, 1f, 0.5f, 0.5f, 0.5f, 1f, 1f, 0f, 0.5f, 0.5f, 1f},
                    {0f, 0f, 1f, 0.33333334f, 0.5f, 0.33333334f, 1f, 0.6666667f, 0.5f, 0.6666667f, 1f, 1f, 0f, 0.33333334f, 0.5f, 1f},
                    {0f, 0f, 1f, 0.5625f, 0.5f, 0.5625f, 1f, 1f, 0f, 0.5625f, 0.5f, 1f},
                    {0f, 0f, 1f, 0.5625f, 0.6666667f, 0.5625f, 1f, 1f, 0.33333334f, 0.5625f, 0.6666667f, 1f, 0f, 0.5625f, 0.33333334f, 1f},
                    {0f, 0f, 0.5f, 0.5625f, 0.5f, 0f, 1f, 0.5625f, 0.6666667f, 0.5625f, 1f, 1f, 0.33333334f, 0.5625f, 0.6666667f, 1f, 0f, 0.5625f, 0.33333334f, 1f},
                    {0f, 0f, 0.5f, 0.5f, 0.5f, 0f, 1f, 0.25f, 0.5f, 0.25f, 1f, 0.5f, 0.5f, 0.5f, 1f, 0.75f, 0.5f, 0.75f, 1f, 1f, 0f, 0.5f, 0.5f, 1f},
            },
    };

    /**
     * Looks up data[i][j], with i choosing one of the four groups and j a row within it. The array
     * handed back is the table's own row, not a copy, so writing into it changes what every later
     * call returns. Example: next(3, 0) returns the eight-value row {0, 0, 1, 0.5, 0, 0.5, 1, 1}.
     */
    public static float[] next(int i, int j) {
        // Both indices are checked against the real lengths, so next(4, 0), next(0, 9) and any
        // negative index fall through to the null return.
        if (i >= 0 && i < data.length && j >= 0 && j < data[i].length) {
            return data[i][j];
        }
        // Null covers every out-of-range pair; there is no default row to fall back on.
        return null;
    }
}
