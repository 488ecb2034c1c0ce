/*
 * Drives StickerItemLayout inside a plain FragmentActivity that holds one empty Fragment, with
 * TestBackend started before each test. One test loads the text sticker list, confirms the
 * download on the network prompt, and then checks that the subtitleDownloader callback gets a real
 * file path and the matching info. The other test compares page counts from StickerRepository with
 * the pages StickerLocalDataSource already holds for the same category. Work runs on the main
 * looper in the background, so the checks poll it through waitUntil, and the observables are
 * drained through collect.
 */
package com.yixia.videomaster.ui.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.TestBackend;
import com.yixia.videomaster.data.api.sticker.StickerSubtitleInfoResult.Data.StickerSubtitleInfo;
import com.yixia.videomaster.data.sticker.StaticStickerList;
import com.yixia.videomaster.data.sticker.StickerLocalDataSource;
import com.yixia.videomaster.data.sticker.StickerRemoteDataSource;
import com.yixia.videomaster.data.sticker.StickerRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AlertDialogFragment;
import unnamed.FragmentUtils;
import unnamed.ResultSubscriber;

/**
 * The sticker pages against the backend stand-in: a text sticker is listed, downloaded and chosen;
 * a page the backend served is kept and comes first the next time.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerItemLayoutTest {

    /**
     * Rebuilt by setUp before every test, so no test sees another test's activity.
     */
    private FragmentActivity activity;
    /**
     * An empty fragment that is only there so the layout has a host fragment and can show its
     * dialog through the activity's manager.
     */
    private Fragment fragment;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new Fragment();
        FragmentUtils.addFragment(activity.getSupportFragmentManager(), fragment, android.R.id.content);
        // Runs the add transaction now, so the fragment is attached before a test hands it to the
        // layout.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void textStickerIsDownloadedThenChosen() throws Exception {
        final StickerItemLayout layout = new StickerItemLayout(activity);
        final List<Object> chosen = new ArrayList<>();
        layout.type = 1;
        layout.fragment = fragment;
        // The callback appends the path and then the info. A list that is still empty means
        // nothing was chosen, and once something is chosen it holds [path, info].
        layout.subtitleDownloader = (path, info) -> {
            chosen.add(path);
            chosen.add(info);
        };
        activity.setContentView(layout);
        layout.loadSubtitleStickers();
        final RecyclerView list = (RecyclerView) layout.findViewById(R.id.id_recyclerview);
        // The adapter is filled after loading finishes, so the test waits until it exists and has
        // at least one row.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // A RecyclerView creates no child rows until it is measured and laid out, so getChildAt(0)
        // below would be null without this step.
        layout(list);

        // Not downloaded yet: a tap on the picture chooses nothing.
        View row = list.getChildAt(0);
        row.findViewById(R.id.thumbnail).performClick();
        assertTrue(chosen.isEmpty());

        row.findViewById(R.id.download_icon).performClick();
        // On mobile data (Robolectric's default network) the download waits for a confirmation.
        idle();
        AlertDialogFragment dialog = (AlertDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("alert_dialog");
        dialog.getView().findViewById(R.id.alert_confirm).performClick();
        // The download finishes in the background. Each poll taps the picture again until the
        // callback fires, for up to 5 s.
        waitUntil(() -> {
            row.findViewById(R.id.thumbnail).performClick();
            return !chosen.isEmpty();
        });
        // Element 0 is the path and element 1 is the info, in the order the callback adds them.
        assertTrue(new File((String) chosen.get(0)).isFile());
        assertEquals(((StickerSubtitleInfo) chosen.get(1)).getText(),
                ((android.widget.TextView) row.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void servedPageIsKeptAndComesFirst() throws Exception {
        StickerLocalDataSource local = StickerLocalDataSource.getInstance(activity);
        StickerRepository repository = StickerRepository.getInstance(StickerRemoteDataSource.getInstance(), local);
        // The kept pages are shared by the run (the sticker picker keeps the pages it shows).
        int kept = collect(local.getStaticSticker(1, "2")).size();
        // The backend's page comes first, followed by every page already kept for this category.
        List<StaticStickerList> first = collect(repository.getStaticSticker(1, "2"));
        assertEquals(kept + 1, first.size());
        assertEquals("Blue", first.get(0).list.get(0).getDecal_name());

        List<StaticStickerList> second = collect(repository.getStaticSticker(1, "2"));
        // The second fetch returns exactly two pages, and the page served the first time still
        // leads.
        assertEquals(2, second.size());
        assertEquals("Blue", second.get(0).list.get(0).getDecal_name());
        // Another category keeps its own pages: only what was kept for it comes before the backend.
        int keptShapes = collect(local.getStaticSticker(1, "1")).size();
        assertEquals(keptShapes + 1, collect(repository.getStaticSticker(1, "1")).size());
    }

    /**
     * The list is returned as soon as subscribe returns, without waiting for onCompleted. The
     * asserts therefore count only the items delivered during subscribe.
     */
    private static <T> List<T> collect(unnamed.Observable<T> observable) {
        final List<T> items = new ArrayList<>();
        // A one-element array lets the anonymous subscriber record the error from inside its
        // callback.
        final Throwable[] error = new Throwable[1];
        observable.subscribe(new ResultSubscriber<T>() {
            @Override
            public void onNext(T t) {
                items.add(t);
            }

            @Override
            public void onError(Throwable e) {
                error[0] = e;
            }

            @Override
            public void onCompleted() {
            }
        });
        assertNull(error[0]);
        return items;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 400);
    }

    /**
     * Checks the condition, then runs queued main-looper tasks and sleeps 20 ms between checks,
     * for up to 5 s. A last idle and assert follow, so a condition that is still false at the
     * deadline fails the test.
     */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.call());
    }
}
