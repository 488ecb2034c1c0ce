/*
 * Asks DetectVideoRemoteDataSource, served by the test server, to find the video in page HTML that
 * the caller passes in. A page with a video element gives result 1, its src as mp4 and its poster.
 * A page without one gives result -404 as a normal result, not as an error.
 */
package com.yixia.videomaster.data.api.detect;

import static com.yixia.videomaster.data.api.TestBackend.result;
import static org.junit.Assert.assertEquals;

import com.yixia.videomaster.data.api.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Video detection in a web page, as the download screen asks for it: the page's video, or -404.
 */
@RunWith(RobolectricTestRunner.class)
public class DetectVideoRemoteDataSourceTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @Test
    public void findsTheVideoOfAPage() {
        String page = "<html><video poster=\"http://cdn.test/p.jpg\" src=\"http://cdn.test/v/clip.mp4?x=1\"></video></html>";
        VideoResult found = result(DetectVideoRemoteDataSource.getInstance().getVideoInfo("http://site.test/a", page, null));
        assertEquals(1, found.result);
        // The src is expected back as written, query string included.
        assertEquals("http://cdn.test/v/clip.mp4?x=1", found.data.mp4);
        assertEquals("http://cdn.test/p.jpg", found.data.poster);

        // No video element in this page.
        VideoResult none = result(DetectVideoRemoteDataSource.getInstance().getVideoInfo("http://site.test/b", "<p>text</p>", null));
        assertEquals(-404, none.result);
    }
}
