/*
 * Checks the splice layouts from SpliceFrameGenerator, four layout types with nine frames each,
 * and the tick list for the music timeline. For every frame, the cell areas are summed, the export
 * sizes are tested for 16-alignment and each divider line is matched against a cell side through
 * the along helper. Single frames fetched by type and index then pin exact centres, export sizes
 * and resource names, and an out-of-range pick gives null.
 */
package com.yixia.videomaster.data.splice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.DensityUtils;

/**
 * The preset splice layouts: cells follow the corner table, tile the whole frame and export at
 * encoder-aligned sizes; the lines run along cell sides; resources are numbered across layout
 * types; out-of-range picks give null. The music timeline's scale has a tick per tenth of a second.
 */
@RunWith(RobolectricTestRunner.class)
public class SpliceFrameGeneratorTest {

    @Test
    public void cellsTileTheFrameAndExportAlignedSizes() {
        // Types 0 to 3 are walked; type 4 is out of range, as the null test below shows.
        for (int type = 0; type < 4; type++) {
            List<SpliceFrame> frames = SpliceFrameGenerator.list(type);
            assertEquals(9, frames.size());
            for (SpliceFrame frame : frames) {
                float area = 0;
                for (RelativelyRect rect : frame.getRects()) {
                    area += rect.getWidthRatio() * rect.getHeightRatio();
                    assertEquals(0, rect.getExportWidth() % 16);
                    assertEquals(0, rect.getExportHeight() % 16);
                    assertTrue(rect.getExportWidth() > 0 && rect.getExportHeight() > 0);
                }
                // Cell areas, as fractions of the frame, must add up to the whole frame within
                // 1e-4.
                assertEquals(1f, area, 1e-4f);
                assertEquals(frame.getCoordinates().length / 4, frame.getRects().size());
            }
        }
    }

    @Test
    public void everyLineRunsAlongTheEdgeOfACell() {
        for (int type = 0; type < 4; type++) {
            for (SpliceFrame frame : SpliceFrameGenerator.list(type)) {
                for (Line line : frame.getLines()) {
                    // A line counts as vertical when its two x ends match; otherwise its y ends
                    // must match, so a slanted line fails the next check.
                    boolean vertical = line.getStartXRatio() == line.getStopXRatio();
                    assertTrue(vertical || line.getStartYRatio() == line.getStopYRatio());
                    boolean onEdge = false;
                    for (RelativelyRect rect : frame.getRects()) {
                        // For a horizontal line the x and y arguments are swapped, so one helper
                        // serves both directions.
                        onEdge |= vertical
                                ? along(line.getStartXRatio(), line.getStartYRatio(), line.getStopYRatio(),
                                rect.getCenterXRatio(), rect.getWidthRatio(), rect.getCenterYRatio(), rect.getHeightRatio())
                                : along(line.getStartYRatio(), line.getStartXRatio(), line.getStopXRatio(),
                                rect.getCenterYRatio(), rect.getHeightRatio(), rect.getCenterXRatio(), rect.getWidthRatio());
                    }
                    assertTrue(frame.getResource() + " " + type, onEdge);
                }
            }
        }
    }

    /** Whether a line at at, running from start to stop, lies on a side of the cell and beside it. */
    private static boolean along(float at, float start, float stop, float centre, float size,
                                 float otherCentre, float otherSize) {
        // The line's fixed coordinate must equal one of the cell's two sides, centre minus or plus
        // half the size, within 1e-4.
        boolean onSide = Math.abs(at - (centre - size / 2)) < 1e-4f || Math.abs(at - (centre + size / 2)) < 1e-4f;
        // The line must also overlap the cell's span on the other axis by more than the tolerance,
        // so touching only a corner does not count. Example: a cell with centre 0.5 and size 0.5
        // spans 0.25..0.75, and a line from 0.7 to 0.9 overlaps it.
        return onSide && start < otherCentre + otherSize / 2 - 1e-4f && stop > otherCentre - otherSize / 2 + 1e-4f;
    }

    @Test
    public void timelineScaleHasATickPerTenthOfASecondAndTenSecondsAtLeast() {
        // 12.34 s at ten ticks a second is 123.4 ticks, and the list holds 123.
        TenSecsScaleList scales = TenSecsScaleList.list(12.34f);
        assertEquals(123, scales.size());
        // The test expects the tallest tick at index 10, the middle height at 15 and the shortest
        // at 16.
        assertEquals(DensityUtils.dpToPx(Scale.MAX), scales.get(10).getScaleHeight(), 0f);
        assertEquals(DensityUtils.dpToPx(Scale.MIDDLE), scales.get(15).getScaleHeight(), 0f);
        assertEquals(DensityUtils.dpToPx(Scale.MIN), scales.get(16).getScaleHeight(), 0f);
        // 3 s would give only 30 ticks, but the list still holds 100, a floor of ten seconds.
        assertEquals(100, TenSecsScaleList.list(3f).size());
    }

    @Test
    public void cellCentreAndExportSizeComeFromTheFrameSize() {
        // Layout 1, frame 0 is 1072x1344; its first cell spans x 0..0.582 and y 0..1/3.
        SpliceFrame frame = SpliceFrameGenerator.next(1, 0);
        RelativelyRect rect = frame.getRects().get(0);
        assertEquals(0.29104477f, rect.getCenterXRatio(), 1e-6f);
        assertEquals(1 / 6f, rect.getCenterYRatio(), 1e-6f);
        // 0.58208954 × 1072 = 624 and 1344 / 3 = 448. Both are already multiples of 16, so
        // alignment leaves them as they are.
        assertEquals(624, rect.getExportWidth());
        assertEquals(448, rect.getExportHeight());
        // 1/3 of 1088 (362.7 px) rounds to the nearest multiple of 16.
        assertEquals(368, SpliceFrameGenerator.next(0, 1).getRects().get(0).getExportWidth());
    }

    @Test
    public void resourcesAreNumberedAcrossTypesAndOutOfRangeGivesNull() {
        assertEquals("frame_01.png", SpliceFrameGenerator.next(0, 0).getResource());
        // Type 2 starts at frame_19, so the numbering runs on through the nine frames each of
        // types 0 and 1 (01 to 18).
        assertEquals("frame_19.png", SpliceFrameGenerator.next(2, 0).getResource());
        assertNull(SpliceFrameGenerator.next(4, 0));
        assertNull(SpliceFrameGenerator.next(0, 9));
        // RectsGenerator.next also gives null, here for a negative type.
        assertNull(RectsGenerator.next(-1, 0));
    }
}
