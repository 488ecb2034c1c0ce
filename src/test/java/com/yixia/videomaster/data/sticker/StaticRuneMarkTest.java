package com.yixia.videomaster.data.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.StaticRuneMarkSaver;

/**
 * A picture sticker placed on a monologue screen is a static sticker to the export: it is
 * rendered, and its copy keeps the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class StaticRuneMarkTest {

    @Test
    public void exportRendersStaticRunes() {
        StaticRuneMark mark = new StaticRuneMark();
        mark.setId("rune-1");
        mark.setStart(10);
        mark.setEnd(30);
        mark.setStickerPath("/sdcard/sticker.png");
        StaticRuneMarkSaver.save(mark);

        int[] ids = VideoEditManager.batchProcessingStaticSticker(App.context, StaticRuneMarkSaver.getMarks());
        assertEquals(1, ids.length);
        assertNotEquals(-1, ids[0]);

        StaticRuneMark copy = (StaticRuneMark) mark.copy();
        assertEquals("/sdcard/sticker.png", copy.getStickerPath());
        assertEquals(mark, copy);
    }
}
