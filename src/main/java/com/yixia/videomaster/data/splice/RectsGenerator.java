package com.yixia.videomaster.data.splice;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the cells (RelativelyRect) of a preset splice layout from the corner pairs in
 * CoordinatesGenerator, in the same order, with the size that each cell's video is exported at.
 */
public class RectsGenerator {

    /** Export sizes are rounded to this step, the block size of the video encoder. */
    private static final int ALIGN = 16;

    /**
     * Returns null when layoutType or index is outside the table, like the other generators.
     */
    public static List<RelativelyRect> next(int layoutType, int index) {
        float[] corners = CoordinatesGenerator.next(layoutType, index);
        if (corners == null) {
            return null;
        }
        int[] size = frameSize(layoutType, index);
        List<RelativelyRect> rects = new ArrayList<>();
        for (int i = 0; i + 3 < corners.length; i += 4) {
            float width = corners[i + 2] - corners[i];
            float height = corners[i + 3] - corners[i + 1];
            RelativelyRect rect = new RelativelyRect();
            rect.setWidthRatio(width);
            rect.setHeightRatio(height);
            rect.setCenterXRatio(corners[i] + width / 2);
            rect.setCenterYRatio(corners[i + 1] + height / 2);
            rect.setExportWidth(align(width * size[0]));
            rect.setExportHeight(align(height * size[1]));
            rects.add(rect);
        }
        return rects;
    }

    /** The output size of the whole layout, the same as SpliceFrameGenerator's table. */
    private static int[] frameSize(int layoutType, int index) {
        switch (layoutType) {
            case 0:
                return new int[]{1088, 1088};
            case 1:
                return index < 4 ? new int[]{1072, 1344} : new int[]{1088, 1360};
            case 2:
                return new int[]{1088, 816};
            default:
                return new int[]{1088, 1920};
        }
    }

    private static int align(float pixels) {
        return Math.max(ALIGN, Math.round(pixels / ALIGN) * ALIGN);
    }
}
