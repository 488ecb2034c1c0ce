/*
 * Checks the music listing that the online music screen reads: it takes the first category the
 * server lists, fetches two pages of that category's music, and opens the stream named by a listed
 * file. The call path is the same for each request. A ParameterMap is filled, transformMap turns
 * it into the request form, the MusicService sends it, and the body is read in the same thread.
 */
package com.yixia.videomaster.data.api.music;

import static org.junit.Assert.assertEquals;

import com.yixia.videomaster.data.api.ParameterMap;
import com.yixia.videomaster.data.api.ServiceGenerator;
import com.yixia.videomaster.data.api.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;

/**
 * The online music list, as MusicSelectOnlineLayout asks for it: a category's pages and the
 * files they name.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @Test
    public void categoryMusicComesInPagesWithItsFiles() throws Exception {
        ParameterMap categories = new ParameterMap();
        categories.put("country_code", "CN");
        categories.put("method", "music_category_list");
        MusicCategoryResult categoryResult = ServiceGenerator.getInstance().getMusicService()
                .sendMusicCategory(categories.transformMap()).execute().body();
        // Only the first category's id is needed. Its pages are what the assertions below count.
        String category = categoryResult.data.get(0).id;

        MusicResult first = page(category, 1);
        MusicResult second = page(category, 2);
        // With 4 songs in total and a page size of 3, page 1 holds 3 songs and page 2 holds the 1
        // that is left.
        assertEquals(4, first.data.total_num);
        assertEquals(3, first.data.list.size());
        assertEquals(1, second.data.list.size());
        assertEquals("Slow River", second.data.list.get(0).music_name);

        // Opening the file's URL proves the listed address really serves a file. Reading its first
        // four bytes is enough to check what kind of file it is.
        InputStream in = new URL(second.data.list.get(0).music_url).openStream();
        byte[] head = new byte[4];
        assertEquals(4, in.read(head));
        in.close();
        // The "RIFF" signature opens RIFF containers such as WAV audio.
        assertEquals("RIFF", new String(head, "US-ASCII"));
    }

    private static MusicResult page(String category, int page) throws Exception {
        ParameterMap map = new ParameterMap();
        map.put("category_id", category);
        // page_num is the page size here. Three per page is what splits 4 songs into pages of 3
        // and 1.
        map.put("page_num", "3");
        map.put("page", String.valueOf(page));
        map.put("method", "music_list");
        return ServiceGenerator.getInstance().getMusicService().sendMusic(map.transformMap()).execute().body();
    }
}
