/*
 * Checks the search history kept by the process-wide music data source. Both tests get the same
 * singleton and set the select type through MusicSelectParam before each save and each read, so
 * the type in force at the call picks which list is written or listed.
 */
package com.yixia.videomaster.data.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.yixia.videomaster.data.MusicSelectParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Search histories: newest first, a repeated term moves to the top, music and sounds apart, at most
 * fifty kept.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicSystemDataSourceTest {

    @Test
    public void searchHistoryAddAndList() {
        MusicSystemDataSource source = MusicSystemDataSource.getInstance();
        MusicSelectParam.setSelectMusicType(0);
        source.saveMusicSearchHistory("rain");
        source.saveMusicSearchHistory("piano");
        // Saving rain a second time moves it back ahead of piano rather than adding it twice, so
        // the type-0 list begins rain, piano.
        source.saveMusicSearchHistory("rain");
        MusicSelectParam.setSelectMusicType(1);
        source.saveMusicSearchHistory("door");

        // The source is one per process: terms of earlier tests may follow.
        assertEquals("door", source.getMusicSearchHistory().get(0));
        MusicSelectParam.setSelectMusicType(0);
        assertEquals(Arrays.asList("rain", "piano"), source.getMusicSearchHistory().subList(0, 2));
        // door was saved while type 1 was set, so the type-0 list must not hold it.
        assertFalse(source.getMusicSearchHistory().contains("door"));
    }

    @Test
    public void searchHistoryKeepsTheNewestFifty() {
        MusicSystemDataSource source = MusicSystemDataSource.getInstance();
        MusicSelectParam.setSelectMusicType(0);
        // i runs from 0 to 50 inclusive, which makes 51 saves. term0 is dropped, leaving term50 at
        // index 0 and term1 at index 49.
        for (int i = 0; i <= 50; i++) {
            source.saveMusicSearchHistory("term" + i);
        }

        assertEquals(50, source.getMusicSearchHistory().size());
        assertEquals("term50", source.getMusicSearchHistory().get(0));
        assertEquals("term1", source.getMusicSearchHistory().get(49));
    }
}
