/*
 * Builds SpliceFrame objects from a fixed table indexed by layout type and by position within that
 * type. next copies align, ratio, width and height from the table row. It asks RectsGenerator,
 * LinesGenerator and CoordinatesGenerator for the same two indices, then numbers the resource by
 * the row's place across the whole table. list calls next for each row of one layout type, in
 * order.
 */
package com.yixia.videomaster.data.splice;

import java.util.ArrayList;
import java.util.List;

import unnamed.FileUtils;

public abstract class SpliceFrameGenerator {
    // each entry: {align, ratio, width, height}
    private static float[][][] data = {
            {{1, 1, 1088, 1088}, {1, 1, 1088, 1088}, {1, 1, 1088, 1088},
                    {1, 1, 1088, 1088}, {1, 1, 1088, 1088}, {1, 1, 1088, 1088},
                    {1, 1, 1088, 1088}, {1, 1, 1088, 1088}, {1, 1, 1088, 1088}
            },
            {{0, 0.79761904f, 1072, 1344}, {0, 0.79761904f, 1072, 1344}, {0, 0.79761904f, 1072, 1344},
                    {0, 0.79761904f, 1072, 1344}, {0, 0.8f, 1088, 1360},
                    {0, 0.8f, 1088, 1360}, {0, 0.8f, 1088, 1360},
                    {0, 0.8f, 1088, 1360}, {0, 0.8f, 1088, 1360}
            },
            {{1, 1.3333334f, 1088, 816}, {1, 1.3333334f, 1088, 816}, {1, 1.3333334f, 1088, 816},
                    {1, 1.3333334f, 1088, 816}, {1, 1.3333334f, 1088, 816}, {1, 1.3333334f, 1088, 816},
                    {1, 1.3333334f, 1088, 816}, {1, 1.3333334f, 1088, 816}, {1, 1.3333334f, 1088, 816}
            },//竖屏
            {{0, 0.5625f, 1088, 1920}, {0, 0.5625f, 1088, 1920}, {0, 0.5625f, 1088, 1920},
                    {0, 0.5625f, 1088, 1920}, {0, 0.5625f, 1088, 1920}, {0, 0.5625f, 1088, 1920},
                    {0, 0.5625f, 1088, 1920}, {0, 0.5625f, 1088, 1920}, {0, 0.5625f, 1088, 1920},
            }

    };

    public static SpliceFrame next(int layoutType, int index) {
        // Out-of-range indices return null instead of throwing, so callers of next must check for
        // null.
        if(layoutType < 0 || layoutType >= data.length) {
            return null;
        }
        if(index < 0 || index >= data[layoutType].length) {
            return null;
        }
        SpliceFrame spliceFrame = new SpliceFrame();
        float[] eigenvalue = data[layoutType][index];
        // Align, width and height are stored as floats in the table and are cast to int here.
        spliceFrame.setAlign((int) eigenvalue[0]);
        spliceFrame.setRatio(eigenvalue[1]);
        spliceFrame.setWidth((int) eigenvalue[2]);
        spliceFrame.setHeight((int) eigenvalue[3]);
        spliceFrame.setRects(
                RectsGenerator.next(layoutType, index));
        spliceFrame.setLines(
                LinesGenerator.next(layoutType, index));
        spliceFrame.setCoordinates(
                CoordinatesGenerator.next(layoutType, index));
        // resources are numbered consecutively across all layout types
        int offset = 0;
        // Sums the row counts of all earlier types. With nine rows each, layoutType 2 and index 0
        // give an offset of 18 and resource number 19, so numbering starts at 1.
        for (int i = 0; i < layoutType; i++) {
            offset += data[i].length;
        }
        spliceFrame.setResource(FileUtils.getFileName(
                index + 1 + offset));
        return spliceFrame;
    }

    public static List<SpliceFrame> list(int layoutType) {
        List<SpliceFrame> spliceFrames = new ArrayList<>();
        // Unlike next, there is no bounds check here: a layoutType outside 0..3 throws
        // ArrayIndexOutOfBoundsException at data[layoutType].
        for (int i = 0; i < data[layoutType].length; i++) {
            spliceFrames.add(i, next(layoutType, i));
        }
        return spliceFrames;
    }
}
