/*
 * Runs the feedback screens against TestBackend, a local server started before each test with a
 * new session. Tests either drive the UI through the list screen, submit screen, picture picker
 * and thread screen, or seed opinions directly through the feedback service with the submit helper
 * and then drive the UI. Every asynchronous wait goes through waitUntil, which pumps the main
 * looper in 20 ms steps for up to five seconds and then asserts the condition, so a timeout fails
 * the test instead of hanging it. Some tests reset or read the app-wide unread counter.
 */
package com.yixia.videomaster.ui.setting;

import static com.yixia.videomaster.data.api.TestBackend.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yixia.videomaster.App;
import com.yixia.videomaster.AppStartTest;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.ParameterMap;
import com.yixia.videomaster.data.api.ServiceGenerator;
import com.yixia.videomaster.data.api.TestBackend;
import com.yixia.videomaster.data.api.feedback.FeedbackListResult;
import com.yixia.videomaster.data.api.feedback.FeedbackService;
import com.yixia.videomaster.data.media.TestMediaStore;
import com.yixia.videomaster.ui.dubbing.widget.LoadingNoMoreView;
import com.yixia.videomaster.ui.edit.VideoEditActivityTest;
import com.yixia.videomaster.ui.home.HomeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import unnamed.FeedbackListFragment;
import unnamed.FeedbackPresenterImpl;
import unnamed.FragmentUtils;
import unnamed.UserSession;

/**
 * Feedback against the backend stand-in: an opinion with pictures is sent and listed; a staff
 * reply raises the unread badge on home and shows in the thread, where the user's own reply is
 * posted; the thread screen's states.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Holds the base URL of the started backend, so that a test can point ServiceGenerator back at
     * it after diverting it elsewhere.
     */
    private String url;

    @Before
    public void setUp() throws Exception {
        // Each test gets a running backend and a session it issued, so the submit and list calls
        // made by the screens and by the helper carry that session.
        url = TestBackend.start();
        UserSession.setSessionId(TestBackend.newSession());
    }

    @Test
    public void submittedTextWithTwoPicturesIsListed() throws Exception {
        TestMediaStore.install();
        TestMediaStore.addImage("Camera", "bug1.jpg");
        TestMediaStore.addImage("Camera", "bug2.jpg");
        SettingFeedbackActivity threads = Robolectric.buildActivity(SettingFeedbackActivity.class,
                SettingFeedbackActivity.createIntent(App.context)).setup().get();
        // The title bar's menu button, the way to a new opinion, shows an image.
        assertEquals(View.VISIBLE, threads.getToolbarView().leftIcon.getVisibility());
        assertNotNull(threads.getToolbarView().leftIcon.getDrawable());
        AppStartTest.screenshot(threads, "feedback_list");
        // The menu icon starts the submit screen for a result. Its intent is captured so the
        // submit activity can be built from it, and so the submit screen's result can later be fed
        // back to this list.
        threads.getToolbarView().leftIcon.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(threads).getNextStartedActivityForResult();
        SubmitFeedbackActivity submit = Robolectric.buildActivity(SubmitFeedbackActivity.class,
                opened.intent).setup().get();

        // Blank text is refused: the button stays off.
        submit.contentInput.setText("   ");
        assertFalse(submit.submitButton.isEnabled());
        submit.contentInput.setText("The preview freezes");
        assertTrue(submit.submitButton.isEnabled());

        RecyclerView pictures = (RecyclerView) submit.findViewById(R.id.recyclerView);
        // Laying the grid out at a fixed size makes the RecyclerView create child views; without a
        // layout, getChildAt(0) would return null.
        layout(pictures);
        pictures.getChildAt(0).findViewById(R.id.image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(submit).getNextStartedActivityForResult();
        PictureSelectActivity picker = Robolectric.buildActivity(PictureSelectActivity.class, pick.intent).setup().get();
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.image_grid);
        layout(grid);
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        picker.getToolbarView().leftIcon.performClick();
        // The picker's own result code and intent are handed to the submit screen, as the
        // framework would do on return.
        shadowOf(submit).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // After two pictures are picked, the adapter holds 3 items, one more than the number
        // picked.
        assertEquals(3, pictures.getAdapter().getItemCount());

        submit.submitButton.performClick();
        // Submitting goes through the backend, so the test waits until the submit screen finishes
        // itself.
        waitUntil(submit::isFinishing);
        // Only the result code is passed back, with no data intent, since the list reloads from
        // the server.
        shadowOf(threads).receiveResult(opened.intent, shadowOf(submit).getResultCode(), null);
        // The list replaces the screen's empty view once the thread arrives.
        waitUntil(() -> threads.findViewById(R.id.recycler_view) != null);
        final RecyclerView list = (RecyclerView) threads.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        layout(list);
        // The single listed opinion's own screenshot list must hold the two uploaded pictures.
        assertEquals(2, ((RecyclerView) list.getChildAt(0).findViewById(R.id.recycle_feedback_item_screenshot))
                .getAdapter().getItemCount());
    }

    @Test
    public void aPictureRefusedForAnExpiredSessionEndsTheWaitWithAnError() throws Exception {
        // The backend does not know this session id, so the picture upload is refused.
        UserSession.setSessionId("expired");
        final SubmitFeedbackActivity submit = Robolectric.buildActivity(SubmitFeedbackActivity.class,
                SubmitFeedbackActivity.createIntent(App.context)).setup().get();
        submit.contentInput.setText("The preview freezes");
        ArrayList<String> picked = new ArrayList<>();
        picked.add("/sdcard/DCIM/Camera/bug.jpg");
        // Calls onActivityResult directly with request 1 and result 10086, the code the picker
        // returns when done, to attach one path without opening the picker.
        submit.onActivityResult(1, 10086, new Intent().putStringArrayListExtra("selected_pic", picked));

        submit.submitButton.performClick();

        // Waits for the failure toast. After it, the progress dialog must be closed and the submit
        // screen must still be open.
        waitUntil(() -> submit.getString(R.string.feedback_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(submit.progressDialog.isShowing());
        assertFalse(submit.isFinishing());
    }

    @Test
    public void staffReplyRaisesUnreadCountAndUserRepliesInThread() throws Exception {
        String id = submit("Export stops at 99%");
        // The backend adds a staff reply to the opinion that was just submitted.
        TestBackend.server().reply(id, "Fixed in 2.0.0");
        // The counter is zeroed so that the badge can only come from home's own fetch.
        App.instance.unreadFeedbackCount.set(0);
        shadowOf(App.instance).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(() -> home.findViewById(R.id.unread_badge).getVisibility() == View.VISIBLE);
        assertEquals(1, App.instance.unreadFeedbackCount.get());

        final OpinionDetailsActivity activity = Robolectric.buildActivity(OpinionDetailsActivity.class,
                OpinionDetailsActivity.newIntent(App.context, id)).setup().get();
        final RecyclerView thread = (RecyclerView) activity.findViewById(R.id.feedback_opinion_details_recycler_view);
        // Two items are expected, the user's opinion and the staff reply, and the reply is read at
        // index 1.
        waitUntil(() -> thread.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.feedback_content_layout).getVisibility());
        layout(thread);
        assertEquals("Fixed in 2.0.0", ((TextView) thread.getChildAt(1)
                .findViewById(R.id.feedback_detail_reply_admin_content)).getText().toString());

        activity.replyText.setText("Thanks, it works");
        // The send button is enabled by hand rather than through the text change.
        activity.sendButton.setEnabled(true);
        activity.sendButton.performClick();
        // The posted reply becomes a third item, and the input field is then expected to be
        // cleared.
        waitUntil(() -> thread.getAdapter().getItemCount() == 3);
        layout(thread);
        assertEquals("Thanks, it works", ((TextView) thread.getChildAt(2)
                .findViewById(R.id.feedback_detail_reply_content)).getText().toString());
        assertEquals("", activity.replyText.getText().toString());
    }

    @Test
    public void threadScreenSwitchesBetweenLoadingErrorAndContent() throws Exception {
        // The opinion is created before the server property is diverted, because the helper uses
        // the same service.
        String id = submit("Crash on start");
        // With the server out of reach the thread shows its error view.
        System.setProperty(ServiceGenerator.SERVER_PROPERTY, "http://127.0.0.1:9/");
        final OpinionDetailsActivity activity = Robolectric.buildActivity(OpinionDetailsActivity.class,
                OpinionDetailsActivity.newIntent(App.context, id)).setup().get();
        // The test relies on state 2 after a failed load, 3 while loading and 0 once loaded, and
        // checks the views against each of these.
        waitUntil(() -> activity.state == 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.feedback_details_error_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.feedback_content_layout).getVisibility());

        // A tap retries: loading first, then the content.
        System.setProperty(ServiceGenerator.SERVER_PROPERTY, url);
        // The click must start loading synchronously: state is already 3 before any looper idle.
        activity.findViewById(R.id.opinion_details_top_view).performClick();
        assertEquals(3, activity.state);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.feedback_loading_view).getVisibility());
        waitUntil(() -> activity.state == 0);
        assertEquals(View.GONE, activity.findViewById(R.id.feedback_details_error_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.feedback_content_layout).getVisibility());

        // A thread the server no longer has closes the screen with -411.
        OpinionDetailsActivity deleted = Robolectric.buildActivity(OpinionDetailsActivity.class,
                OpinionDetailsActivity.newIntent(App.context, "no-such-id")).setup().get();
        // The screen closes itself, with result -411, for an id the backend has no thread for.
        waitUntil(deleted::isFinishing);
        assertEquals(-411, shadowOf(deleted).getResultCode());
    }

    @Test
    public void pictureChoiceStopsAtSix() throws Exception {
        TestMediaStore.install();
        // Seven pictures are added, one more than the selection can hold.
        for (int i = 0; i < 7; i++) {
            TestMediaStore.addImage("Camera", "shot" + i + ".jpg");
        }
        PictureSelectActivity activity = Robolectric.buildActivity(PictureSelectActivity.class,
                PictureSelectActivity.newIntent(App.context, new ArrayList<String>())).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.image_grid);
        layout(grid);
        // The done button shows once a picture is chosen, and goes with the last one.
        View done = activity.getToolbarView().leftIcon;
        assertEquals(View.GONE, done.getVisibility());
        grid.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, done.getVisibility());
        grid.getChildAt(0).performClick();
        assertEquals(View.GONE, done.getVisibility());
        // Starting from nothing chosen, all seven are tapped. The seventh is refused, which leaves
        // 6 chosen and shows a toast whose text comes from resource 2131165377.
        for (int i = 0; i < 7; i++) {
            grid.getChildAt(i).performClick();
        }
        grid.requestLayout(); // back to the screen's own layout for the screenshot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AppStartTest.screenshot(activity, "picture_picker");
        assertEquals(6, activity.selectedPaths.size());
        assertEquals(activity.getString(2131165377), ShadowToast.getTextOfLatestToast());
        // Tapping a chosen picture again frees a place.
        grid.getChildAt(0).performClick();
        assertEquals(5, activity.selectedPaths.size());

        done.performClick();
        // Returns result code 10086 together with the five remaining paths, the pair the submit
        // screen reads in onActivityResult.
        assertEquals(10086, shadowOf(activity).getResultCode());
        assertEquals(5, shadowOf(activity).getResultIntent().getStringArrayListExtra("selected_pic").size());
    }

    @Test
    public void listSetsUnreadCountAndOpeningAThreadMarksItRead() throws Exception {
        String id = submit("Music is out of sync");
        TestBackend.server().reply(id, "Please try 2.0.0");
        App.instance.unreadFeedbackCount.set(0);
        // Hosted the way SettingFeedbackActivity hosts the list.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FeedbackListFragment fragment = FeedbackListFragment.newInstance();
        FeedbackPresenterImpl.create(fragment);
        FragmentUtils.addFragmentWithTag(host.getSupportFragmentManager(), fragment, android.R.id.content, "setting_feedback");
        // Loading the list sets the app counter to 1, for the one staff reply, before the rows are
        // checked.
        waitUntil(() -> App.instance.unreadFeedbackCount.get() == 1);
        final RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        layout(list);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.feedback_item_unread_dot).getVisibility());

        // The details activity is only started here, never built, so the counter returning to 0
        // has to come from the list's own handling of the tap.
        list.getChildAt(0).performClick();
        assertEquals(OpinionDetailsActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        waitUntil(() -> App.instance.unreadFeedbackCount.get() == 0);
    }

    @Test
    public void aRefreshWithNoDataBodyKeepsTheListedEntries() throws Exception {
        submit("Subtitles vanish");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FeedbackListFragment fragment = FeedbackListFragment.newInstance();
        FeedbackPresenterImpl.create(fragment);
        FragmentUtils.addFragmentWithTag(host.getSupportFragmentManager(), fragment, android.R.id.content, "setting_feedback");
        // The fragment's view and its list exist only after attachment, so both are waited for
        // before the cast.
        waitUntil(() -> fragment.getView() != null && fragment.getView().findViewById(R.id.recycler_view) != null);
        final RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);

        // A FeedbackListResult with no data body is passed as a refresh result, and the entry
        // already listed must survive it.
        fragment.showFeedbackList(new FeedbackListResult());
        layout(list);
        // The shown row still has its entry: tapping it opens the thread.
        list.getChildAt(0).performClick();
        assertEquals(OpinionDetailsActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFullSinglePageEndsTheListInsteadOfAskingForAnEmptyOne() throws Exception {
        // Twenty opinions fill exactly one page of the size 20 that the helper's list call also
        // uses.
        for (int i = 0; i < 20; i++) {
            submit("Report " + i);
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FeedbackListFragment fragment = FeedbackListFragment.newInstance();
        FeedbackPresenterImpl.create(fragment);
        FragmentUtils.addFragmentWithTag(host.getSupportFragmentManager(), fragment, android.R.id.content, "setting_feedback");
        waitUntil(() -> fragment.getView() != null && fragment.getView().findViewById(R.id.recycler_view) != null);
        final RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        // a screen that shows part of the page
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        // Scrolled to its end, the list shows its no-more footer: 20 of 20 is the last page.
        list.scrollBy(0, 100000);
        // Searches the fragment's view tree for a LoadingNoMoreView, which is present only if the
        // list ended rather than requesting another page.
        assertNotNull(VideoEditActivityTest.find(fragment.getView(), LoadingNoMoreView.class));
    }

    /** Posts a text-only opinion through the feedback service and returns its id. */
    private static String submit(String content) {
        FeedbackService service = ServiceGenerator.getInstance().getFeedbackService();
        ParameterMap add = new ParameterMap();
        add.put("method", "app_feedback_add");
        add.put("sess_id", UserSession.getSessionId());
        add.put("content", content);
        // Contact and screenshot are sent as empty strings, which makes this a text-only opinion.
        add.put("contact", "");
        add.put("screenshot", "");
        // The add call must return result 1. The first entry of page 1 is then taken as the new
        // opinion's id, so callers rely on the newest opinion being listed first.
        assertEquals(1, result(service.submitOpinion(add.transformMap())).result);
        ParameterMap list = new ParameterMap();
        list.put("method", "app_feedback_list");
        list.put("sess_id", UserSession.getSessionId());
        list.put("page", "1");
        list.put("page_num", "20");
        FeedbackListResult opinions = result(service.getFeedbackList(list.transformMap()));
        return opinions.getData().getList().get(0).getId();
    }

    /**
     * Lays the view out at a fixed 1080 by 1920, so a RecyclerView binds children that getChildAt
     * can reach.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Runs the main looper until condition holds, for at most five seconds. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs any work that was posted after the final check. The condition is then
        // asserted, so a timeout ends in an assertion error.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.call());
    }
}
