package com.yixia.videomaster.ui.community;

import static com.yixia.videomaster.data.api.TestBackend.result;
import static com.yixia.videomaster.ui.works.PublishedWorksTest.shownWork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.ParameterMap;
import com.yixia.videomaster.data.api.ServiceGenerator;
import com.yixia.videomaster.data.api.TestBackend;
import com.yixia.videomaster.data.api.share.ShareRemoteDataSource;
import com.yixia.videomaster.data.api.upload.QiniuTokenRemoteDataSource;
import com.yixia.videomaster.data.api.upload.Token;
import com.yixia.videomaster.ui.works.PublishDetailActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import tv.garvoza.live.media.SharedStandardPlayer;
import unnamed.UserSession;
import unnamed.WorkStore;

/**
 * The hot works against the backend stand-in: the first page on start, a pull refreshes it, a
 * scroll to the end loads the next; offline the empty view offers a retry; a failed next page
 * turns the footer into a retry; the store is emptied when the screen goes; a tapped work, rows
 * without a More button, opens in the detail, which plays it and pages over the hot works.
 */
@RunWith(RobolectricTestRunner.class)
public class HotVideoListActivityTest {

    private ConnectivityManager connectivity;
    private String url;
    private String session;
    private ActivityController<HotVideoListActivity> controller;

    @Before
    public void setUp() throws Exception {
        url = TestBackend.start();
        connectivity = (ConnectivityManager) App.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        network(true);
        WorkStore.clear();
        session = TestBackend.newSession();
        UserSession.setSessionId(session);
        for (int i = 0; i < 25 && total() < 25; i++) {
            share(session);
        }
    }

    @After
    public void tearDown() {
        System.setProperty(ServiceGenerator.SERVER_PROPERTY, url);
        if (controller == null) {
            return;
        }
        HotVideoListActivity activity = controller.get();
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // As the system does after a destroy: the window goes, and with it the frame's scroller,
        // which would otherwise keep posting itself into the next test's looper.
        View decor = activity.getWindow().getDecorView();
        if (decor.isAttachedToWindow()) {
            activity.getWindowManager().removeViewImmediate(decor);
        }
    }

    @Test
    public void firstPageOnStartPullRefreshesAndScrollLoadsTheNext() throws Exception {
        HotVideoListActivity activity = start();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_container);
        waitUntil(() -> WorkStore.getWorks().size() == 20 && list.getAdapter().getItemCount() == 21);

        // A work shared since then comes first once the list is pulled down, after the start's
        // refresh has closed: the frame ignores a pull while it still shows the loading header.
        final PtrFrameLayout frame = (PtrFrameLayout) activity.findViewById(R.id.ptr_frame);
        waitUntil(() -> !frame.isRefreshing());
        final String code = share(session);
        pull(frame);
        waitUntil(() -> code.equals(WorkStore.getWorks().get(0).getCode()));

        final int expected = Math.min(total(), 40);
        list.scrollToPosition(20);
        waitUntil(() -> WorkStore.getWorks().size() == expected);
        if (expected == total()) {
            list.scrollToPosition(expected);
            waitUntil(() -> footer(list) != null);
            assertEquals(activity.getString(R.string.works_no_more), footer(list).getText().toString());
        }
    }

    @Test
    public void offlineShowsTheEmptyViewAndRetryLoads() throws Exception {
        network(false);
        HotVideoListActivity activity = start();
        final View empty = activity.findViewById(R.id.error_view);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.ptr_frame).getVisibility());
        assertEquals(0, WorkStore.getWorks().size());
        // Its words are light on the dark screen.
        assertTrue(Color.luminance(((TextView) ((ViewGroup) empty).getChildAt(1)).getCurrentTextColor()) > 0.5f);

        network(true);
        empty.performClick();
        waitUntil(() -> WorkStore.getWorks().size() == 20 && empty.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ptr_frame).getVisibility());
    }

    @Test
    public void failedNextPageOffersRetryAndDestroyEmptiesTheStore() throws Exception {
        HotVideoListActivity activity = start();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_container);
        waitUntil(() -> WorkStore.getWorks().size() == 20);

        System.setProperty(ServiceGenerator.SERVER_PROPERTY, "http://127.0.0.1:9/");
        list.scrollToPosition(20);
        final String retry = activity.getString(R.string.works_load_more_retry);
        waitUntil(() -> footer(list) != null && retry.equals(footer(list).getText().toString()));

        System.setProperty(ServiceGenerator.SERVER_PROPERTY, url);
        footer(list).performClick();
        waitUntil(() -> WorkStore.getWorks().size() > 20);

        controller.pause().stop().destroy();
        assertEquals(0, WorkStore.getWorks().size());
    }

    @Test
    public void tappedWorkOfAnotherUserShowsAndPlaysAndSwipesToTheNext() throws Exception {
        String other = TestBackend.newSession();
        for (int i = 0; i < 3; i++) {
            share(other);
        }
        HotVideoListActivity activity = start();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_container);
        waitUntil(() -> WorkStore.getWorks().size() == 20 && list.findViewHolderForAdapterPosition(1) != null);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, row.findViewById(R.id.work_item_action).getVisibility());

        row.findViewById(R.id.work_item_content).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        SharedStandardPlayer.getSharedInstance(App.context, true).stopPlay();
        ActivityController<PublishDetailActivity> shown = Robolectric.buildActivity(PublishDetailActivity.class, detail).setup();
        final String code = WorkStore.getWorks().get(1).getCode();
        waitUntil(() -> SharedStandardPlayer.getSharedInstance().isStart() && code.equals(shownWork(shown.get())));

        // A swipe to the next page shows the next hot work.
        ViewPager pager = (ViewPager) shown.get().findViewById(R.id.work_detail_fragment_21e);
        pager.setCurrentItem(2);
        final String next = WorkStore.getWorks().get(2).getCode();
        waitUntil(() -> next.equals(shownWork(shown.get())));
        shown.pause().stop().destroy();
    }

    private HotVideoListActivity start() {
        controller = Robolectric.buildActivity(HotVideoListActivity.class,
                HotVideoListActivity.createIntent(App.context)).setup();
        return controller.get();
    }

    /** Shares a new video, which the server puts first among the hot works; returns its code. */
    private static String share(String session) {
        Token token = result(QiniuTokenRemoteDataSource.getInstance().getToken(session, "video", "hot.mp4", "20")).data;
        return result(ShareRemoteDataSource.getInstance()
                .getShareResult(token.file_url, "http://thumbs/hot.jpg", "md5", 720, 1280)).data.code;
    }

    /** The number of hot works on the server. */
    private static int total() throws Exception {
        ParameterMap map = new ParameterMap();
        map.put("page", "1");
        map.put("page_num", "1");
        map.put("method", "hot_video_list");
        return result(ServiceGenerator.getInstance().getWorkService().getVideoList(map.transformMap())).data.total_num;
    }

    /** The footer row, when it is laid out. */
    private static TextView footer(RecyclerView list) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
        return holder == null || !(holder.itemView instanceof TextView) ? null : (TextView) holder.itemView;
    }

    /** A finger drawn down the frame by 600 pixels and lifted. */
    private static void pull(View frame) {
        long time = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 130; y <= 700; y += 30) {
            frame.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(time, time + 800, MotionEvent.ACTION_UP, 100, 700, 0));
    }

    private void network(boolean on) {
        shadowOf(connectivity).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Runs the main looper until condition holds, for at most five seconds. The pull-to-refresh
     * frame re-posts its scroller until the clock moves on, so tasks run one by one and the clock
     * moves a frame after each batch.
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            for (int i = 0; i < 100 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }
}
