/*
 * Points the services at the test server and initializes FontCenter on the application. Catalogue
 * pages are fetched through FontRemoteDataSource on background schedulers and handed to the test
 * thread through blocking queues. The first test downloads the first font of page 1, pumping the
 * main looper until the listener reports success or failure. It then expects that font to be
 * stored locally and to give a Typeface. The second test asks for pages 1 and 2 in turn and
 * expects each to deliver its page and then complete.
 */
package com.yixia.videomaster.data.api.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;

import com.xinmei365.fontsdk.FontCenter;
import com.xinmei365.fontsdk.bean.FailureInfo;
import com.xinmei365.fontsdk.bean.Font;
import com.xinmei365.fontsdk.bean.FontStatus;
import com.xinmei365.fontsdk.callback.FontTypefaceCallBack;
import com.xinmei365.fontsdk.download.DownloadInfo;
import com.xinmei365.fontsdk.download.DownloadListener;
import com.yixia.videomaster.data.api.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;
import unnamed.ResultSubscriber;

/**
 * The font catalogue: a page of fonts from the remote source, and a font downloaded from it that
 * then gives its typeface.
 */
@RunWith(RobolectricTestRunner.class)
public class FontRemoteDataSourceTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        FontCenter.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listsCatalogueFontsAndDownloadsOne() throws Exception {
        final BlockingQueue<FontList> pages = new LinkedBlockingQueue<>();
        // The request runs on a new thread, and onNext puts the page on the queue for the test
        // thread. Errors are ignored, so a failed request shows up as a null from the 10 s poll.
        FontRemoteDataSource.getInstance().getFonts(1).subscribeOn(Schedulers.newThread())
                .subscribe(new ResultSubscriber<FontList>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(FontList fontList) {
                        pages.add(fontList);
                    }
                });
        FontList page = pages.poll(10, TimeUnit.SECONDS);
        assertNotNull(page);
        assertEquals(1, page.page);
        Font font = page.list.get(0).getFont();
        // The first entry of page 1 is expected to be the DejaVu Sans font.
        assertEquals("DejaVu Sans", font.getFontName());

        // A one-element array, because the anonymous listener can only write to an effectively
        // final variable.
        final boolean[] done = new boolean[1];
        FontCenter.getInstance().addDownloadFontListener(font, new DownloadListener() {
            public void prepared(DownloadInfo info) { }
            public void waited(DownloadInfo info) { }
            public void processing(DownloadInfo info) { }
            public void successed(DownloadInfo info) { done[0] = true; }
            // A failure also ends the wait; the state check after the loop tells the two outcomes
            // apart.
            public void failed(DownloadInfo info, int code) { done[0] = true; }
            public void paused(DownloadInfo info) { }
            public void canceled(DownloadInfo info) { }
        });
        FontCenter.getInstance().downloadFont(font);
        long deadline = System.currentTimeMillis() + 10000;
        // Waits at most 10 s, idling the main looper each round so callbacks posted to it reach
        // the listener.
        while (!done[0] && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(FontStatus.LOCAL, font.getFontState());
        assertTrue(new File(font.getFontLocalPath()).length() > 0);

        final Typeface[] typeface = new Typeface[1];
        // The assert follows straight after this call with no looper pumping, so the typeface must
        // be delivered within getTypeface itself.
        font.getTypeface(new FontTypefaceCallBack() {
            public void onSuccess(String fontIdNo, Typeface loaded) { typeface[0] = loaded; }
            public void onFailure(FailureInfo failureInfo) { }
        });
        assertNotNull(typeface[0]);
    }

    @Test
    public void eachPageRequestEndsSoTheNextOneIsAnsweredToo() throws Exception {
        for (int page = 1; page <= 2; page++) {
            // A fresh queue per page, so events of one request cannot be mistaken for the next
            // one's.
            final BlockingQueue<String> events = new LinkedBlockingQueue<>();
            FontRemoteDataSource.getInstance().getFonts(page).subscribeOn(Schedulers.io())
                    .subscribe(new ResultSubscriber<FontList>() {
                        @Override
                        public void onCompleted() {
                            events.add("completed");
                        }

                        @Override
                        public void onError(Throwable e) {
                            events.add("error " + e);
                        }

                        @Override
                        public void onNext(FontList fontList) {
                            events.add("page " + fontList.page);
                        }
                    });
            // The page must come first and then completion; if a request never completes, the
            // second poll returns null after 10 s and the assert fails.
            assertEquals("page " + page, events.poll(10, TimeUnit.SECONDS));
            assertEquals("completed", events.poll(10, TimeUnit.SECONDS));
            // the next page is asked for a moment later, as a scroll does
            Thread.sleep(200);
        }
    }
}
