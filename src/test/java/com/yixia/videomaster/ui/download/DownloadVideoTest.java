/*
 * Drives the video download screens end to end under Robolectric: a local HttpServer plays the web
 * site whose links are pasted, the clipboard supplies each link, and the app's detect dialog,
 * download manager and repository do the finding and fetching. setUp starts the backend, binds the
 * site to a free loopback port, reports a connected Wi-Fi network and marks the tutorial as
 * watched, which only the tutorial test undoes. Each test builds its activities afresh and drives
 * them by clicks and hand-delivered WebView callbacks. The helpers locate tasks through
 * DownloadRepository and their rows by item id, and waitUntil pumps the main looper while
 * downloads run on other threads.
 */
package com.yixia.videomaster.ui.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yixia.videomaster.App;
import com.yixia.videomaster.AppStartTest;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.TestBackend;
import com.yixia.videomaster.data.download.DownloadRepository;
import com.yixia.videomaster.data.download.DownloadVideoModel;
import com.yixia.videomaster.ui.common.DetectVideoActivity;
import com.yixia.videomaster.ui.common.WebViewActivity2;
import com.yixia.videomaster.widget.Toolbar;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import unnamed.DownloadManager;
import unnamed.DownloadRecordManager;
import unnamed.TutorialDialogFragment;
import unnamed.UserSession;
import unnamed.VideoDetectDialogFragment;
import unnamed.WebFragment;

/**
 * Downloading a video from a link: the user agrees to the terms, pastes the link of a web page,
 * the backend stand-in finds the page's video and the app downloads it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadVideoTest {

    /**
     * Body served for /clip.mp4; the first test compares the saved file with it byte for byte.
     */
    private static final byte[] VIDEO = "stand-in video bytes".getBytes(StandardCharsets.UTF_8);

    /** The web site whose pages are pasted: one page with a video, one without. */
    private HttpServer site;
    private String siteUrl;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // Port 0 makes the system choose a free port; the backlog of 0 leaves the queue length to
        // the system default.
        site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The port is read back after binding so every URL the tests build points at the socket
        // actually in use.
        siteUrl = "http://127.0.0.1:" + site.getAddress().getPort() + "/";
        // Routes by path: /clip.mp4 returns VIDEO, /page.html a page whose video tag points at
        // clip.mp4 with a poster, and any other path, such as /empty.html, a page with no video.
        // Contexts added later with a longer prefix, like /held, take their paths away from this
        // one.
        site.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] body = path.equals("/clip.mp4") ? VIDEO : path.equals("/page.html")
                        ? ("<html><body><video src=\"" + siteUrl + "clip.mp4\" poster=\"" + siteUrl
                        + "poster.jpg\"></video></body></html>").getBytes(StandardCharsets.UTF_8)
                        : "<html><body>No video here</body></html>".getBytes(StandardCharsets.UTF_8);
                // The declared length equals the body length, and closing the stream completes the
                // exchange.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        // Without a pool the handlers would run on the server's single dispatcher thread, so the
        // held response blocked on its latch in the last test would stall the second download.
        site.setExecutor(Executors.newCachedThreadPool());
        site.start();
        // The shadow service reports connected Wi-Fi so the app's network checks let requests
        // through.
        ConnectivityManager connectivity = (ConnectivityManager) App.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // commit writes at once, so the flag is in place before any activity reads it.
        App.instance.getSharedPreferences("video_master_pref", Context.MODE_PRIVATE).edit()
                .putBoolean("watch_tutorial", true).commit();
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the server without waiting for open exchanges.
        site.stop(0);
    }

    @Test
    public void agreeThenPasteALinkAndItsVideoIsDownloaded() throws Exception {
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class,
                AgreementActivity.createIntent(App.context)).setup().get();
        TextView agree = (TextView) agreement.findViewById(R.id.agreement_next_button);
        // The agree button must start disabled and become enabled only after the page has finished
        // loading.
        assertFalse(agree.isEnabled());
        WebView page = (WebView) agreement.findViewById(R.id.agreement_web_view);
        // The WebView loads nothing under Robolectric, so the chrome client is handed a finished
        // progress of 100 by hand.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        // Advances the looper clock 11 seconds, after which the button must be enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(agree.isEnabled());
        agree.performClick();
        assertTrue(App.instance.getSharedPreferences("video_master_pref", Context.MODE_PRIVATE)
                .getBoolean("agreement_agree", false));
        Intent next = shadowOf(agreement).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), next.getComponent().getClassName());

        // The link sits after other words, and the dialog must pick out only the URL, as the next
        // assertion on its input checks.
        copy("Watch this: " + siteUrl + "page.html");
        final DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, next).setup().get();
        VideoDetectDialogFragment dialog = openDetectDialog(download);
        assertEquals(siteUrl + "page.html", dialog.input.getText().toString());
        dialog.getView().findViewById(R.id.video_detect_confirm).performClick();

        final String videoUrl = siteUrl + "clip.mp4";
        // The download runs off the main thread, so the loop waits until the repository lists a
        // finished task for clip.mp4.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return downloaded(videoUrl) != null;
            }
        });
        DownloadVideoModel task = downloaded(videoUrl);
        assertTrue(Arrays.equals(VIDEO, Files.readAllBytes(new File(task.getLocalPath()).toPath())));
        // Once done, the pager must show page 1, the downloaded list, and the toolbar's right icon
        // must be activated.
        assertEquals(1, download.viewPager.getCurrentItem());
        assertTrue(download.getToolbarView().rightIcon.isActivated());
    }

    @Test
    public void aPageWithoutVideoOpensTheNotFoundPageAndAnEmptyLinkIsRefused() throws Exception {
        // This path falls to the site's default branch, a page without a video.
        copy(siteUrl + "empty.html");
        final DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class,
                DownloadActivity.createIntent(App.context, true)).setup().get();
        openDetectDialog(download).getView().findViewById(R.id.video_detect_confirm).performClick();
        // The failure is reported by starting an activity, so the loop only peeks and leaves the
        // intent for the check below.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent started = shadowOf(download).peekNextStartedActivity();
                return started != null;
            }
        });
        // Takes the intent peeked above, together with its request code.
        ShadowActivity.IntentForResult failure = shadowOf(download).getNextStartedActivityForResult();
        assertEquals(DetectVideoActivity.class.getName(), failure.intent.getComponent().getClassName());
        // The default of 0 makes a missing status extra fail the assertion.
        assertEquals(-404, failure.intent.getIntExtra("status", 0));

        // The page opens under the error title; leaving it shows the downloaded page, no link added.
        DetectVideoActivity detect = Robolectric.buildActivity(DetectVideoActivity.class, failure.intent).setup().get();
        assertEquals(download.getString(R.string.parse_error), detect.getToolbarView().titleView.getText().toString());
        WebFragment web = (WebFragment) detect.getSupportFragmentManager().getFragments().get(0);
        assertEquals(siteUrl + "empty.html", shadowOf(web.webView).getLastLoadedUrl());
        // Counted before leaving so the final check proves no download record was added.
        int records = DownloadRecordManager.getInstance().getCount();
        detect.onBackPressed();
        // Backing out returns an empty video_url rather than a link.
        assertEquals("", shadowOf(detect).getResultIntent().getStringExtra("video_url"));
        // Hands the detect screen's result back to the download screen, as the system would after
        // it finishes.
        shadowOf(download).receiveResult(failure.intent, shadowOf(detect).getResultCode(), shadowOf(detect).getResultIntent());
        assertEquals(1, download.viewPager.getCurrentItem());
        assertEquals(records, DownloadRecordManager.getInstance().getCount());

        // Text with no link leaves the dialog's input empty, and confirming then shows the
        // invalid-link toast.
        copy("no link in this text");
        VideoDetectDialogFragment dialog = openDetectDialog(download);
        assertEquals("", dialog.input.getText().toString());
        dialog.getView().findViewById(R.id.video_detect_confirm).performClick();
        assertEquals(download.getString(R.string.invalid_video_url), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTutorialIsOfferedUntilReadThenTheGuidePointsAtHelp() throws Exception {
        // Overrides setUp's flag so the tutorial is offered.
        App.instance.getSharedPreferences("video_master_pref", Context.MODE_PRIVATE).edit()
                .putBoolean("watch_tutorial", false).commit();
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class,
                DownloadActivity.createIntent(App.context, false)).setup().get();
        // Runs 500 ms of posted work before the tutorial fragment is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TutorialDialogFragment tutorial = (TutorialDialogFragment) download.getSupportFragmentManager()
                .findFragmentByTag("video_tutorial");
        tutorial.getView().findViewById(R.id.tutorial_close).performClick();
        // Lets the work posted by the close run, so the flag is written and the guide dialog is
        // shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(App.instance.getSharedPreferences("video_master_pref", Context.MODE_PRIVATE)
                .getBoolean("watch_tutorial", false));

        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.btn_got_it).performClick();
        assertFalse(guide.isShowing());
        // Dismissing the guide stores GUIDE_KEY_VIDEO_TUTORIAL as true in UserSession.
        assertTrue((Boolean) UserSession.get("GUIDE_KEY_VIDEO_TUTORIAL", Boolean.FALSE));
    }

    @Test
    public void theTitleBarShowsTheTabsAndATabTapTurnsThePage() throws Exception {
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class,
                DownloadActivity.createIntent(App.context, true)).setup().get();
        Toolbar bar = download.getToolbarView();
        assertEquals(View.VISIBLE, bar.tabLayout.getVisibility());
        assertEquals(View.VISIBLE, bar.actionButton.getVisibility());
        assertEquals(View.VISIBLE, bar.rightIcon.getVisibility());
        assertEquals(View.GONE, bar.titleView.getVisibility());
        assertEquals(View.GONE, bar.mixtureSelectorView.getVisibility());
        AppStartTest.screenshot(download, "download");
        // The tab strip is the tab layout's first child; index 1 is the downloaded tab, index 0
        // the other.
        ViewGroup tabs = (ViewGroup) bar.tabLayout.getChildAt(0);
        assertEquals(download.getString(R.string.downloaded), ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        assertEquals(1, download.viewPager.getCurrentItem());
        tabs.getChildAt(0).performClick();
        assertEquals(0, download.viewPager.getCurrentItem());
    }

    @Test
    public void theHelpPageLoadsAndAfterAFailedLoadRetries() {
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class,
                DownloadActivity.createIntent(App.context, false)).setup().get();
        // The action button opens the help page, whose URL arrives in the intent's url extra.
        download.getToolbarView().actionButton.performClick();
        Intent helpIntent = shadowOf(download).getNextStartedActivity();
        WebViewActivity2 help = Robolectric.buildActivity(WebViewActivity2.class, helpIntent).setup().get();
        assertEquals(download.getString(R.string.video_help), help.getToolbarView().titleView.getText().toString());
        WebView page = (WebView) help.findViewById(R.id.sv_container);
        String url = helpIntent.getStringExtra("url");
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // Reports loading done by hand; after 150 ms of clock the progress bar must be invisible.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(View.INVISIBLE, help.findViewById(R.id.progressBar).getVisibility());

        // A load error hides the page and shows the error view; retry must reload the same URL and
        // swap them back.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "offline", url);
        assertEquals(View.GONE, page.getVisibility());
        assertEquals(View.VISIBLE, help.findViewById(R.id.error_view).getVisibility());
        help.findViewById(R.id.bt_retry).performClick();
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.error_view).getVisibility());
    }

    @Test
    public void eachDownloadShowsItsProgressPausesAndResumesThenMovesToTheDownloadedPage() throws Exception {
        // The held video sends its first half, then the rest once released; a second request gets all.
        final byte[] held = new byte[64 * 1024];
        Arrays.fill(held, (byte) 7);
        final CountDownLatch release = new CountDownLatch(1);
        // This context claims /held.html and /held.mp4 ahead of the site's root handler.
        site.createContext("/held", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                OutputStream out = exchange.getResponseBody();
                if (exchange.getRequestURI().getPath().endsWith(".html")) {
                    byte[] page = ("<video src=\"" + siteUrl + "held.mp4\"></video>").getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(200, page.length);
                    out.write(page);
                } else {
                    // The full 65536 is declared up front, so the client knows the total, which
                    // the progress bar's maximum must equal.
                    exchange.sendResponseHeaders(200, held.length);
                    out.write(held, 0, held.length / 2);
                    // Pushes the first half to the client before blocking, so the download can
                    // reach exactly half.
                    out.flush();
                    try {
                        release.await();
                    } catch (InterruptedException e) {
                        // handle may only throw IOException, so an interrupt is rethrown as one.
                        throw new java.io.IOException(e);
                    }
                    out.write(held, held.length / 2, held.length / 2);
                }
                out.close();
            }
        });
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class,
                DownloadActivity.createIntent(App.context, false)).setup().get();
        // Each download page's view is the RecyclerView itself.
        final RecyclerView downloading = (RecyclerView) download.downloadingFragment.getView();
        final RecyclerView finished = (RecyclerView) download.finishedFragment.getView();
        copy(siteUrl + "held.html");
        openDetectDialog(download).getView().findViewById(R.id.video_detect_confirm).performClick();
        final String heldUrl = siteUrl + "held.mp4";
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View row = row(downloading, heldUrl);
                return row != null && ((ProgressBar) row.findViewById(R.id.download_task_progress)).getProgress() > 0;
            }
        });
        // The task id is the key DownloadManager uses for progress and status.
        final int id = task(heldUrl).getId();
        ProgressBar progress = (ProgressBar) row(downloading, heldUrl).findViewById(R.id.download_task_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(held.length, progress.getMax());
        // Waits for the transfer to reach the flushed half, 32768 bytes, before pausing.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DownloadManager.getSoFar(id) == held.length / 2;
            }
        });

        // Paused, the row keeps showing it paused while the second link downloads and is listed as
        // downloaded at once; the transfer stops at the bytes it has, even once the rest is sent.
        row(downloading, heldUrl).findViewById(R.id.toggle).performClick();
        // A second link downloaded while the first is paused must finish and appear on the
        // downloaded page.
        copy(siteUrl + "page.html");
        openDetectDialog(download).getView().findViewById(R.id.video_detect_confirm).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(finished, siteUrl + "clip.mp4") != null;
            }
        });
        // The toggle's tag holds false while the row shows the task paused.
        assertFalse((Boolean) row(downloading, heldUrl).findViewById(R.id.toggle).getTag(R.id.tag_key));
        // Releasing sends the held second half, which the paused transfer must not take.
        release.countDown();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DownloadManager.getStatus(id) == DownloadManager.STATUS_PAUSED;
            }
        });
        // Runs 200 ms of clock so any late progress events are handled before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(held.length / 2, DownloadManager.getSoFar(id));
        // A paused task has no file at its local path yet.
        assertFalse(new File(task(heldUrl).getLocalPath()).exists());
        assertEquals(null, row(finished, heldUrl));

        // Resumed, it finishes and moves from the downloading page to the downloaded one.
        row(downloading, heldUrl).findViewById(R.id.toggle).performClick();
        // The latch is already at 0, so the resumed request is served in full at once.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(finished, heldUrl) != null;
            }
        });
        assertTrue(Arrays.equals(held, Files.readAllBytes(new File(task(heldUrl).getLocalPath()).toPath())));
        // A finished task must leave the downloading page.
        assertEquals(null, row(downloading, heldUrl));
    }

    /**
     * The activity reads this primary clip to prefill the link dialog.
     */
    private static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) App.context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
    }

    /** Taps the detect button and returns the link dialog it opens. */
    private static VideoDetectDialogFragment openDetectDialog(DownloadActivity download) {
        // 300 ms of clock lets the dialog's fragment transaction commit before the lookup by tag.
        download.fab.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return (VideoDetectDialogFragment) download.getSupportFragmentManager().findFragmentByTag("video_detect");
    }

    /**
     * Searches only finished tasks, so null means not yet downloaded.
     */
    private static DownloadVideoModel downloaded(String videoUrl) {
        for (DownloadVideoModel task : DownloadRepository.getInstance().getDownloadedTasks()) {
            if (videoUrl.equals(task.getVideoUrl())) {
                return task;
            }
        }
        return null;
    }

    /** The task of videoUrl, finished or not. */
    private static DownloadVideoModel task(String videoUrl) {
        // Copied first so adding the downloaded tasks changes only this local list.
        List<DownloadVideoModel> tasks = new ArrayList<>(DownloadRepository.getInstance().getNotDownloadedTasks());
        tasks.addAll(DownloadRepository.getInstance().getDownloadedTasks());
        for (DownloadVideoModel task : tasks) {
            if (videoUrl.equals(task.getVideoUrl())) {
                return task;
            }
        }
        return null;
    }

    /** The row a download page shows for the task of videoUrl, or null. */
    private static View row(RecyclerView page, String videoUrl) {
        DownloadVideoModel task = task(videoUrl);
        // Matches the task id against the adapter's item ids; null when the task is unknown or its
        // row is not laid out on that page.
        RecyclerView.ViewHolder holder = task == null ? null : page.findViewHolderForItemId(task.getId());
        return holder == null ? null : holder.itemView;
    }

    /** Runs the main looper until condition holds, for at most five seconds. */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Five seconds of wall time; each pass runs 50 ms of looper clock and sleeps 20 ms so
        // download threads can progress, and the closing assertion fails the test on timeout.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }
}
