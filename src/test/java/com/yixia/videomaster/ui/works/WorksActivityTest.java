/*
 * Drives the drafts list of WorksActivity through DraftRepository. setUp first empties the
 * repository: it collects every stored draft through getWorks, then deletes each one and counts
 * the callbacks, polling with waitUntil because both steps report asynchronously. The tests then
 * save drafts directly, build the screen and read what its clicks start from the shadow activity's
 * queue of started intents.
 */
package com.yixia.videomaster.ui.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.TestBackend;
import com.yixia.videomaster.data.drafts.Draft;
import com.yixia.videomaster.data.drafts.DraftRepository;
import com.yixia.videomaster.data.drafts.OnDeleteListener;
import com.yixia.videomaster.ui.albums.ImportActivity;
import com.yixia.videomaster.ui.edit.VideoEditActivity;
import com.yixia.videomaster.ui.share.ShareActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import unnamed.ResultSubscriber;
import unnamed.TimeFormatter;
import unnamed.UserSession;

/**
 * The drafts page of the works screen against the draft database: drafts are listed, reopened in
 * the editor or the share screen, and deleted after the confirmation; with none, its hint leads
 * to import.
 */
@RunWith(RobolectricTestRunner.class)
public class WorksActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        UserSession.setSessionId("");
        // The draft store is one per process: drafts that earlier tests saved are deleted first.
        final List<Draft> existing = new ArrayList<>();
        // One counter serves as flag and count: it is -1 until getWorks completes, 0 after that,
        // then one higher per deletion callback.
        final AtomicInteger deleted = new AtomicInteger(-1);
        DraftRepository.getInstance().getWorks().subscribe(new ResultSubscriber<List<Draft>>() {
            @Override
            public void onNext(List<Draft> drafts) {
                // Lists are added together, so every draft the query emits is kept.
                existing.addAll(drafts);
            }

            @Override
            public void onCompleted() {
                // Completion is the sign that existing holds every draft, so deletion starts only
                // after it.
                deleted.set(0);
            }

            // An error leaves the counter at -1, so the wait below fails after five seconds.
            @Override
            public void onError(Throwable e) {
            }
        });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return deleted.get() == 0;
            }
        });
        for (Draft draft : existing) {
            // A draft is deleted by its id and its project path together.
            DraftRepository.getInstance().deleteWork(draft.id, draft.projectPath, new OnDeleteListener() {
                @Override
                public void onDelete(int id) {
                    deleted.incrementAndGet();
                }
            });
        }
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for one onDelete per collected draft; with no drafts stored, this holds at
                // once.
                return deleted.get() == existing.size();
            }
        });
    }

    @Test
    public void draftsAreListedReopenedAndDeleted() throws Exception {
        DraftRepository drafts = DraftRepository.getInstance();
        // Both drafts are saved just now, so each row's date is today's.
        drafts.saveProjectInfo("/drafts/one", "/raw/one.mp4", "[]", null, "{}", "10", "m1");
        drafts.saveProjectInfo("/drafts/two", "/raw/two.mp4", "[]", null, "{}", "20", "m2");

        WorksActivity activity = Robolectric.buildActivity(WorksActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_main_content);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
            }
        });
        layout(list);
        TextView date = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.draft_item_date);
        // The expected date is TimeFormatter's output for the current time, the moment the drafts
        // were saved.
        assertEquals(TimeFormatter.formatDate(System.currentTimeMillis()), date.getText().toString());

        // A row click and the share icon each queue an intent; nextStarted takes them in that
        // order.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(VideoEditActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.draft_item_share).performClick();
        assertEquals(ShareActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.draft_item_delete).performClick();
        // The confirmation is shown by a fragment transaction, which must run before its tag can
        // be found.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("alert_dialog");
        confirm.getDialog().findViewById(R.id.alert_confirm).performClick();
        // The count drops as soon as the dialog is confirmed, with no wait.
        assertEquals(1, list.getAdapter().getItemCount());

        // The deletion is stored: the screen opened again lists one draft.
        WorksActivity again = Robolectric.buildActivity(WorksActivity.class).setup().get();
        final RecyclerView listAgain = (RecyclerView) again.findViewById(R.id.rv_main_content);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listAgain.getAdapter() != null && listAgain.getAdapter().getItemCount() == 1;
            }
        });
    }

    @Test
    public void withoutDraftsTheHintLeadsToImport() throws Exception {
        // setUp left no drafts, so the empty view is what appears.
        WorksActivity activity = Robolectric.buildActivity(WorksActivity.class).setup().get();
        final View empty = activity.findViewById(R.id.v_main_empty_view);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
        activity.findViewById(R.id.tv_home_empty_view_hint).performClick();
        assertEquals(ImportActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    private static Intent nextStarted(WorksActivity activity) throws Exception {
        // The shadow is read twice, once by the polling and once for the intent.
        final ShadowActivity shadow = shadowOf(activity);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeking leaves the intent queued; getNextStartedActivity below removes it, so
                // the next call sees the next start.
                return shadow.peekNextStartedActivity() != null;
            }
        });
        return shadow.getNextStartedActivity();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Runs the main looper until condition holds, for at most five seconds. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // As in the published tab test, but the looper's clock is not moved, so only posts already
        // due run.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.call());
    }
}
