/*
 * Shows one feedback thread, fetched by the id passed in the launching intent, and lets the user
 * append replies to it. The shared state field drives updateStateViews: refresh moves it to
 * loading and calls loadFeedbackDetails, whose callbacks set it to content or error. Replies are
 * typed in the popup panel. When the keyboard closes or the user touches outside the input layout,
 * the sanitized text is copied into the inline reply field, and the send button is enabled only if
 * that text is non-blank. Both send paths post the reply and reload the thread on success, while
 * certain server results swap in the closed layout or finish the activity.
 */
package com.yixia.videomaster.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.ParameterMap;
import com.yixia.videomaster.data.api.ServiceGenerator;
import com.yixia.videomaster.data.api.feedback.FeedbackDetailsResult;
import com.yixia.videomaster.data.api.feedback.SubmitReplyResult;
import com.yixia.videomaster.ui.dubbing.widget.LoadingHeaderView;
import com.yixia.videomaster.ui.preview.PhotoPreviewActivity;
import com.yixia.videomaster.widget.InputLayout;
import com.yixia.videomaster.widget.keyboard.PopupPanel;

import rx.schedulers.Schedulers;

import unnamed.ActivityUtils;
import unnamed.BackListener;
import unnamed.BaseActivity;
import unnamed.EmojiInputFilter;
import unnamed.FeedbackDetailAdapter;
import unnamed.MainThreadScheduler;
import unnamed.OnScreenshotClickListener;
import unnamed.PanelListener;
import unnamed.RefreshListener;
import unnamed.Observable;
import unnamed.ResultSubscriber;
import unnamed.TextSanitizer;
import unnamed.ToastUtil;
import unnamed.UserSession;
import unnamed.ViewBounds;

public class OpinionDetailsActivity extends BaseActivity {
    private RecyclerView recyclerView;

    /**
     * Read from the "feedback_id" extra in onCreate and sent with every detail and reply request;
     * it is null if the launching intent lacked that extra.
     */
    String feedbackId;  // 意见反馈id

    FeedbackDetailAdapter adapter;

    /**
     * Screen state read by updateStateViews: 0 shows content, 1 the empty view, 2 the error view,
     * and 3 or 4 the loading view. It starts at 4 so that the first refresh() issues a load.
     */
    int state = 4;

    TwinklingRefreshLayout refreshLayout;
    private View emptyView;
    private View contentView;
    private View errorView;
    private View loadingView;

    TextView replyText;
    ImageView sendButton;
    PopupPanel popupPanel;
    InputLayout inputLayout;
    LinearLayout replyLayout;
    RelativeLayout closedLayout;

    public OpinionDetailsActivity() {
    }

    /**
     * Stores the id under "feedback_id", the same key onCreate reads back into feedbackId.
     */
    public static Intent newIntent(Context context, String id) {
        Intent intent = new Intent(context, OpinionDetailsActivity.class);
        intent.putExtra("feedback_id", id);
        return intent;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.opinion_details_activity);

        setToolbarFlags(1016);

        setTitle(2131165372);


        contentView = findViewById(R.id.feedback_content_layout);

        emptyView = findViewById(R.id.feedback_empty_layout);

        errorView = findViewById(R.id.feedback_details_error_view);
        loadingView = findViewById(R.id.feedback_loading_view);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.feedback_opinion_details_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.feedback_opinion_details_recycler_view);
        replyText = (TextView) findViewById(R.id.feedback_edit_text);


        sendButton = (ImageView) findViewById(R.id.message_send_button);
        replyLayout = (LinearLayout) findViewById(R.id.feedback_edit_layout);
        closedLayout = (RelativeLayout) findViewById(R.id.opinion_closed_layout);
        // Tapping the inline field copies its text into the panel's edit text with the cursor at
        // the end, so editing resumes from what was left there.
        replyText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String inputText = replyText.getText().toString();
                popupPanel.inputLayout.editText.setText(inputText);
                popupPanel.inputLayout.editText.setSelection(inputText.length());
                popupPanel.showPanel();
            }
        });
        replyText.requestFocus();


        // Stays disabled until a panel-closing path finds non-blank sanitized text, or until a
        // successful send disables it again.
        sendButton.setEnabled(false);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                final String content = replyText.getText().toString();
                // Blank-after-trim input makes no request, only a toast; for example "   " trims
                // to "" and stops here.
                if (TextUtils.isEmpty(content.trim())) {
                    ToastUtil.show(2131165380);
                } else {
                    ParameterMap pm = new ParameterMap();
                    pm.put("method", "app_feedback_reply_add");
                    pm.put("sess_id", UserSession.getSessionId());
                    pm.put("content", content);
                    pm.put("feedback_id", feedbackId);
                    // The request runs on the io scheduler and its callbacks are delivered through
                    // MainThreadScheduler, so onNext can touch views directly.
                    Observable replyResultObservable =
                            ServiceGenerator.getInstance()
                            .getFeedbackService()
                            .submitReply(pm.transformMap())
                            .subscribeOn(Schedulers.io())
                            .observeOn(MainThreadScheduler.getInstance());
                    Observable.subscribe(new ResultSubscriber() {
                        @Override public void onCompleted() {

                        }

                        @Override public void onError(Throwable e) {
                            e.printStackTrace();
                            ToastUtil.show(2131165381);

                        }

                        @Override public void onNext(Object o) {
                            SubmitReplyResult submitReplyResult = (SubmitReplyResult) o;
                            // A positive result clears the inline field, disables send and reloads
                            // the thread. -410 hides the reply bar and shows the closed layout.
                            // -411 finishes with that result code. Any other value, such as 0,
                            // falls through to the failure toast.
                            if (submitReplyResult.result > 0) {
                                replyText.setText("");
                                sendButton.setEnabled(false);
                                loadFeedbackDetails();
                                return;
                            } else if (submitReplyResult.result == -410) {
                                ToastUtil.show(2131165306);
                                replyLayout.setVisibility(View.GONE);
                                closedLayout.setVisibility(View.VISIBLE);
                                return;
                            } else if (submitReplyResult.result == -411) {
                                ToastUtil.show(2131165307);
                                setResult(-411);
                                OpinionDetailsActivity.this.finish();
                                return;
                            }
                            ToastUtil.show(2131165381);

                        }
                    }, replyResultObservable);
                }
            }
        });
        // Assigned after the inline click listener is set; that is enough because the listener
        // only dereferences popupPanel when it is clicked.
        popupPanel = (PopupPanel) findViewById(R.id.popupPanel);
        inputLayout = popupPanel.inputLayout;
        inputLayout.editText.setHint(2131165374);
        // Input passes EmojiInputFilter first, then is capped at 500 characters.
        inputLayout.editText.setFilters(
                new InputFilter[] { new EmojiInputFilter(), new InputFilter.LengthFilter(500) });
        // Submitting from the panel sends the panel's own text directly, without the sanitize step
        // used when the keyboard closes, and the inline field is not consulted for content.
        inputLayout.submitView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                popupPanel.hidePanel();
                if (replyText != null) {
                    String inputText = inputLayout.editText.getText().toString();

                    if (TextUtils.isEmpty(inputText.trim())) {
                        ToastUtil.show(2131165380);
                    } else {
                        ParameterMap pm = new ParameterMap();
                        pm.put("method", "app_feedback_reply_add");
                        pm.put("sess_id", UserSession.getSessionId());
                        pm.put("content", inputText);
                        pm.put("feedback_id", feedbackId);
                        Observable replyResultObservable =
                                ServiceGenerator.getInstance()
                                        .getFeedbackService()
                                        .submitReply(pm.transformMap())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(MainThreadScheduler.getInstance());
                        Observable.subscribe(new ResultSubscriber() {
                            @Override public void onCompleted() {

                            }

                            @Override public void onError(Throwable e) {
                                e.printStackTrace();
                                ToastUtil.show(2131165381);

                            }

                            @Override public void onNext(Object o) {
                                SubmitReplyResult submitReplyResult = (SubmitReplyResult) o;
                                if (submitReplyResult.result > 0) {
                                    replyText.setText("");
                                    sendButton.setEnabled(false);
                                    loadFeedbackDetails();
                                    return;
                                } else if (submitReplyResult.result == -410) {
                                    ToastUtil.show(2131165306);
                                    replyLayout.setVisibility(View.GONE);
                                    closedLayout.setVisibility(View.VISIBLE);
                                    return;
                                } else if (submitReplyResult.result == -411) {
                                    ToastUtil.show(2131165307);
                                    setResult(-411);
                                    OpinionDetailsActivity.this.finish();
                                    return;
                                }
                                ToastUtil.show(2131165381);

                            }
                        }, replyResultObservable);
                    }
                    // Runs whether or not a request was made, so blank input is discarded along
                    // with sent input.
                    inputLayout.editText.setText("");
                }
            }
        });
        // If the panel is still up when the keyboard closes, its sanitized text moves to the
        // inline field and the send button's enabled state follows it; updateSystemUi runs in
        // either case.
        popupPanel.panelListener = new PanelListener() {
            @Override public void onKeyboardClosed() {
                if (!popupPanel.isPanelHidden()) {
                    popupPanel.hidePanel();
                    // 输入框中的字符串进行一次再次过滤
                    String text = TextSanitizer.sanitize(inputLayout.editText.getText().toString());
                    if (!TextUtils.isEmpty(text.trim())) {
                        sendButton.setEnabled(true);
                    } else {
                        sendButton.setEnabled(false);
                    }
                    replyText.setText(text);
                    inputLayout.editText.setText("");
                }

                updateSystemUi();
            }
        };
        updateSystemUi();
        // Pure scroll mode with load-more off means a pull only calls onRefresh. That reloads
        // directly, bypassing refresh(), so state and the loading view stay unchanged until the
        // callback arrives.
        refreshLayout.setPureScrollModeOn();
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.refreshListener = new RefreshListener() {


            @Override public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                loadFeedbackDetails();
            }

        };
        LoadingHeaderView headerView = new LoadingHeaderView(this);
        refreshLayout.setHeaderView(headerView);

        // The top view retries through refresh(), which only loads from the error, empty or
        // initial states.
        RelativeLayout topView = (RelativeLayout) findViewById(R.id.opinion_details_top_view);
        topView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                refresh();
            }
        });

        // Read before refresh() at the end of onCreate, so the first request already carries the
        // id.
        feedbackId = getIntent().getStringExtra("feedback_id");

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new FeedbackDetailAdapter();
        // The tapped image's screen bounds go to the preview. For example, a 300x400 view at
        // (100,200) yields Rect(100,200,400,600).
        adapter.screenshotListener = new OnScreenshotClickListener() {
            @Override public void onScreenshotClick(View imageView, String path) {
                int[] location = new int[2];
                int height, width;
                height = imageView.getHeight();
                width = imageView.getWidth();
                imageView.getLocationOnScreen(location);
                Rect showRect =
                        new Rect(location[0], location[1], location[0] + width, location[1] + height);

                Uri uri = Uri.parse(path);
                Intent intent = PhotoPreviewActivity.createIntent(
                        OpinionDetailsActivity.this.getApplicationContext(), showRect, uri);
                startActivity(intent);
                OpinionDetailsActivity.this.overridePendingTransition(2131034139, 0);
            }
        };
        recyclerView.setAdapter(adapter);
        // state is still 4 here, so refresh() switches it to 3, issues the first load and shows
        // the loading view.
        refresh();
    }

    @Override protected void onStart() {
        super.onStart();
        setBackListener(new BackListener() {
            @Override public void onBack() {
                onBackPressed();
            }
        });
    }

    /**
     * Back always returns result 1 and finishes; the toolbar back listener set in onStart routes
     * here too.
     */
    @Override public void onBackPressed() {
        setResult(1);
        finish();
    }

    /**
     * 获取反馈详情
     */
    final void loadFeedbackDetails() {
        // Same request pattern as a reply, with method "app_feedback_detail"; every outcome ends
        // the pull-refresh indicator unless the activity finishes.
        ParameterMap pm = new ParameterMap();
        pm.put("method", "app_feedback_detail");
        pm.put("sess_id", UserSession.getSessionId());
        pm.put("feedback_id", feedbackId);
        Observable detailsObservable = ServiceGenerator.getInstance()
                .getFeedbackService()
                .getFeedbackDetails(pm.transformMap())
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getInstance());
        Observable.subscribe(new ResultSubscriber() {
            @Override public void onCompleted() {

            }

            // A network failure sets the error state, which hides content and shows the error
            // view; tapping the top view then retries.
            @Override public void onError(Throwable e) {
                e.printStackTrace();
                state = 2;
                updateStateViews();
                if (refreshLayout != null) {
                    refreshLayout.finishRefreshing();
                }
            }

            @Override public void onNext(Object o) {
                FeedbackDetailsResult feedbackDetailsResult = (FeedbackDetailsResult) o;
                // On success the whole result becomes the adapter's data. An is_close value of "1"
                // shows the closed layout and "0" shows the reply bar; any other value leaves both
                // as they were.
                if (feedbackDetailsResult.getResult() > 0) {
                    state = 0;
                    updateStateViews();
                    if (refreshLayout != null) {
                        refreshLayout.finishRefreshing();
                    }
                    adapter.detail = feedbackDetailsResult;
                    adapter.notifyDataSetChanged();
                    if (feedbackDetailsResult.getData().getIs_close()
                            .equals("1")) {
                        replyLayout.setVisibility(View.GONE);
                        closedLayout.setVisibility(View.VISIBLE);
                    } else if (feedbackDetailsResult.getData()
                            .getIs_close()
                            .equals("0")) {
                        closedLayout.setVisibility(View.GONE);
                        replyLayout.setVisibility(View.VISIBLE);
                    }
                } else if (feedbackDetailsResult.getResult() == -411) {
                    ToastUtil.show(2131165307);
                    setResult(-411);
                    OpinionDetailsActivity.this.finish();
                } else {
                    state = 2;
                    updateStateViews();
                    if (refreshLayout != null) {
                        refreshLayout.finishRefreshing();
                    }
                }
            }
        }, detailsObservable);
    }

    /**
     * Exactly one of the four views is visible for states 0 to 4; for example, state 3 shows
     * loadingView and hides the error, empty and content views.
     */
    final void updateStateViews() {
        loadingView.setVisibility(state == 4 || state == 3 ? View.VISIBLE : View.GONE);
        errorView.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        if (state == 0) {
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * From 2 or 1 the state resets to 4, then 4 becomes 3 and a load starts. From 0 or 3 nothing
     * is loaded, so a tap while a load is pending does not start a second request.
     */
    final void refresh() {
        if (2 == state || 1 == state) {
            state = 4;
        }
        if (4 == state) {
            state = 3;
            loadFeedbackDetails();
        }
        updateStateViews();
    }

    /**
     * Key events reach the popup panel only while the soft keyboard is shown; both branches still
     * dispatch normally.
     */
    @Override public boolean dispatchKeyEvent(KeyEvent event) {
        updateSystemUi();

        if (ActivityUtils.isSoftInputShown(this)) {
            popupPanel.handleKeyEvent(event);
            return super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * An ACTION_DOWN outside the visible input layout closes the panel, moves its sanitized text
     * into the inline field and returns true, so that touch never reaches the views underneath.
     * Every other event is dispatched normally.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent ev) {

        updateSystemUi();

        int action = ev.getActionMasked();
        boolean b;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (ViewBounds.isPointInView(ev.getX(), ev.getY(), inputLayout)) {
                    b = super.dispatchTouchEvent(ev);
                } else {

                    if (inputLayout.getVisibility() == View.VISIBLE) {
                        popupPanel.hidePanel();
                        // 输入框中的字符串进行一次再次过滤
                        String text =
                                TextSanitizer.sanitize(inputLayout.editText.getText().toString());
                        if (!TextUtils.isEmpty(text.trim())) {
                            sendButton.setEnabled(true);
                        } else {
                            sendButton.setEnabled(false);
                        }
                        replyText.setText(text);
                        inputLayout.editText.setText("");
                        b = true;
                    } else {
                        b = super.dispatchTouchEvent(ev);
                    }
                }
                break;
            default:
                b = super.dispatchTouchEvent(ev);
                break;
        }

        return b;
    }
}
