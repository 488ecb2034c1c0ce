/*
 * Drives the published tab of WorksActivity against TestBackend. setUp seeds it with a session, an
 * avatar and three shared works. Each test builds the screen, taps tab 1 and polls with waitUntil,
 * because the loads end asynchronously on the main looper. The first test follows a row click to
 * the started PublishDetailActivity intent, then builds that screen from the intent. The second
 * turns the shadow network off to empty the page, then on again, and retries through the empty
 * view's click.
 */
package com.yixia.videomaster.ui.works;

import static com.yixia.videomaster.data.api.TestBackend.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.TestBackend;
import com.yixia.videomaster.data.api.profile.ProfileRemoteDataSource;
import com.yixia.videomaster.data.api.share.ShareRemoteDataSource;
import com.yixia.videomaster.data.api.upload.QiniuTokenRemoteDataSource;
import com.yixia.videomaster.data.api.upload.Token;
import com.yixia.videomaster.data.api.works.Work;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import tv.garvoza.live.media.SharedStandardPlayer;
import unnamed.UserSession;
import unnamed.WorkCache;
import unnamed.WorkVideoFragment;

/**
 * The published works tab of the works screen against the backend stand-in: it lists the user's
 * works and opens one in the detail screen, which names the owner and plays it; offline, the page
 * is emptied and offers a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishedWorksTest {

    /**
     * Held so that network() can set the active network on its shadow.
     */
    private ConnectivityManager connectivity;
    /**
     * The owner's nickname as the backend returns it, compared later with the detail screen's
     * owner text.
     */
    private String nickname;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        connectivity = (ConnectivityManager) App.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected Wi-Fi is set before any screen exists, so each test's first load is made
        // online.
        network(true);
        String session = TestBackend.newSession();
        // The same session serves the seeding calls and the screen, so the tab lists the works
        // seeded here.
        UserSession.setSessionId(session);
        // The detail screen names the owner once the profile has an avatar.
        result(ProfileRemoteDataSource.getInstance().updateAvatar(session, "http://avatars/me.jpg"));
        nickname = result(ProfileRemoteDataSource.getInstance().getProfile(session)).getNickname();
        // Each round takes an upload token, then shares the file it names, which gives the three
        // works the list waits for.
        for (int i = 0; i < 3; i++) {
            Token token = result(QiniuTokenRemoteDataSource.getInstance().getToken(session, "video", "clip" + i + ".mp4", "20")).data;
            result(ShareRemoteDataSource.getInstance()
                    .getShareResult(token.file_url, "http://thumbs/clip" + i + ".jpg", "md5", 720, 1280));
        }
    }

    @Test
    public void listsTheWorksAndOpensOneThatPlays() throws Exception {
        FragmentActivity host = host();
        final RecyclerView list = (RecyclerView) host.findViewById(R.id.work_list_fragment_b6);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 3;
            }
        });
        // Lays the list out at a fixed size; before that, findViewHolderForAdapterPosition returns
        // null for rows not yet bound.
        layout(list);

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.work_item_content).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(PublishDetailActivity.class.getName(), detail.getComponent().getClassName());
        Work work = detail.getParcelableExtra("EXTRA_WORK");
        // Position 1 in WorkCache must be the work the second row opened, so row order and cache
        // order must agree.
        final String code = WorkCache.getWorks().get(1).getCode();
        assertEquals(code, work.getCode());

        // Creates the shared player with the app context before the detail screen is built.
        SharedStandardPlayer.getSharedInstance(App.context, true);
        final PublishDetailActivity shown = Robolectric.buildActivity(PublishDetailActivity.class, detail).setup().get();
        final TextView owner = (TextView) shown.findViewById(R.id.work_detail_fragment_221);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All three must hold in one poll: playback has started, the owner is named, and
                // the pager's visible page shows the clicked work.
                return SharedStandardPlayer.getSharedInstance().isStart()
                        && nickname.equals(owner.getText().toString()) && code.equals(shownWork(shown));
            }
        });
    }

    @Test
    public void offlinePageIsClearedAndRetryReloads() throws Exception {
        FragmentActivity host = host();
        final RecyclerView list = (RecyclerView) host.findViewById(R.id.work_list_fragment_b6);
        final View empty = host.findViewById(R.id.work_list_fragment_218);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 3;
            }
        });

        // Offline, going back to the tab refreshes it, and the loaded works are dropped.
        network(false);
        // Leaving for tab 0 and coming back to tab 1 refreshes the published tab while offline.
        tab(host, 0);
        tab(host, 1);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
        // Both the adapter and the shared WorkCache end empty, not only the view.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, WorkCache.getWorks().size());

        network(true);
        // Back online, a click on the empty view is the retry.
        empty.performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The reload counts only when all three works are back and the empty view is
                // hidden again.
                return list.getAdapter().getItemCount() == 3 && empty.getVisibility() == View.GONE;
            }
        });
    }

    /** The works screen with its published tab tapped. */
    private static FragmentActivity host() {
        FragmentActivity host = Robolectric.buildActivity(WorksActivity.class,
                WorksActivity.createIntent(App.context)).setup().get();
        tab(host, 1);
        return host;
    }

    private static void tab(FragmentActivity host, int position) {
        // The tab views are the children of the navigator's first child, so position indexes them
        // directly.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) host.findViewById(R.id.works_tab_navigator)).getChildAt(0);
        tabs.getChildAt(position).performClick();
    }

    /** The code of the work on the detail pager's current page, or null before one is shown. */
    public static String shownWork(FragmentActivity detail) {
        // Only the fragment whose user-visible hint is set counts, since the manager can hold
        // fragments of other pages too.
        for (Fragment page : detail.getSupportFragmentManager().getFragments()) {
            if (page instanceof WorkVideoFragment && page.getUserVisibleHint()) {
                // The Work is read from the argument stored under EXTRA_URL.
                return ((Work) page.getArguments().getParcelable("EXTRA_URL")).getCode();
            }
        }
        // Null keeps the polling going until a page is visible.
        return null;
    }

    private void network(boolean on) {
        // On sets a connected Wi-Fi NetworkInfo as active; off sets null, so the connectivity
        // manager reports no active network.
        shadowOf(connectivity).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Exact 1080 by 1920 bounds, so every row fits and can be clicked.
        view.layout(0, 0, 1080, 1920);
    }

    /** Runs the main looper, its clock included, until condition holds, for at most five seconds. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The five-second limit is on the wall clock, not on the looper's clock.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            // Each round moves the looper's clock 50 ms ahead so delayed posts run; the sleep
            // gives background threads real time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // After a final idle, a timeout fails here with the condition still false.
        assertTrue(condition.call());
    }
}
