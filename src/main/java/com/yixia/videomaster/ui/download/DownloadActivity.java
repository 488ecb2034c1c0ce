/*
 * Manages the video download screen: two pages listing in-progress and finished downloads, and a
 * flow that turns a link into a download record. A ViewPager and the toolbar's tab layout drive
 * each other, and each page switch refreshes the record dot and may bring back the floating
 * button. Tapping the button reads a web link from the clipboard and shows it in a detect dialog.
 * On confirm, the link goes to the detect service on an IO thread, and the outcome comes back
 * through showDetectResult or showDetectFailure. Both check the network first: Wi-Fi proceeds, no
 * network shows a toast, and mobile data under the Wi-Fi-only setting asks the user. One Handler
 * delays the dialogs and is cleared in onStop, and the popUp flag picks the exit animation.
 */
package com.yixia.videomaster.ui.download;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.Toast;

import com.flyco.tablayout.CommonTabLayout;
import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.detect.DetectVideoRemoteDataSource;
import com.yixia.videomaster.data.api.detect.VideoData;
import com.yixia.videomaster.data.api.detect.VideoResult;
import com.yixia.videomaster.ui.common.DetectVideoActivity;
import com.yixia.videomaster.ui.common.WebViewActivity2;
import com.yixia.videomaster.ui.setting.SettingActivity;
import com.yixia.videomaster.widget.keyboard.SimplePopupPanel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

import unnamed.AlertDialogFragment;
import unnamed.BaseActivity;
import unnamed.DownloadedFragment;
import unnamed.DownloadRecordManager;
import unnamed.DownloadTabListener;
import unnamed.DownloadingFragment;
import unnamed.DismissCallback;
import unnamed.DensityUtils;
import unnamed.FinishCallback;
import unnamed.FragmentTabAdapter;
import unnamed.GuideArrowView;
import unnamed.GuideCloseListener;
import unnamed.GuideDismissListener;
import unnamed.GuideLayoutListener;
import unnamed.GuidePopup;
import unnamed.GuideViewLocator;
import unnamed.HeightChangeListener;
import unnamed.ActivityUtils;
import unnamed.ActionEndCallback;
import unnamed.Animations;
import unnamed.MainThreadScheduler;
import unnamed.NetworkUtils;
import unnamed.Observable;
import unnamed.OkHttpResponseCallback;
import unnamed.OnCancelListener;
import unnamed.OnBundleListener;
import unnamed.OnDismissListener;
import unnamed.OnGuideShowListener;
import unnamed.PageChangeListener;
import unnamed.OnTabSelectListener;
import unnamed.KeyboardCloseListener;
import unnamed.UserSession;
import unnamed.RxObserver;
import unnamed.ScreenUtils;
import unnamed.TabItem;
import unnamed.TabTitleItem;
import unnamed.TutorialDialogFragment;
import unnamed.VideoApiClient;
import unnamed.VideoDetectDialogFragment;
import unnamed.ViewAnimation;

public class DownloadActivity extends BaseActivity implements DownloadTabListener {
    /**
     * Tag for the log line written when reading the clipboard fails.
     */
    static final String TAG = DownloadActivity.class.getSimpleName();
    /**
     * Stores popUp under "pop_up", which onCreate reads on a fresh launch; true adds the history
     * icon and makes every exit slide out to the bottom instead of fading.
     */
    public static Intent createIntent(Context context, boolean popUp) {
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.putExtra("pop_up", popUp);
        return intent;
    }

    /**
     * Slid in by showFab when a page has no real rows, and slid out by hideFab; clicking it starts
     * the clipboard detect flow.
     */
    FloatingActionButton fab;
    public ViewPager viewPager;
    /**
     * Keyboard-side panel; it is hidden on every touch and on every button click, and its
     * listeners move the detect dialog as the keyboard opens and closes.
     */
    SimplePopupPanel popupPanel;

    /**
     * Kept as fields so the page listener and the result handlers can refresh them after records
     * change.
     */
    DownloadingFragment downloadingFragment;
    DownloadedFragment finishedFragment;
    /**
     * Restored from saved state when present, so it survives recreation; chooses the exit
     * animation in onBackPressed and the dismiss callback.
     */
    boolean popUp;
    /**
     * Starts true, becomes false whenever a started activity returns a result, and becomes true
     * again in onUserLeaveHint.
     */
    private boolean userLeft = true;

    /**
     * Only acts when the button is not already visible, so repeated calls do not restart the
     * animation.
     */
    @Override
    public final void showFab() {
        if (fab.getVisibility() != View.VISIBLE) {
            // Made visible before sliding, so the slide back to translationY 0 over 200 ms can be
            // seen; fillAfter keeps the end position.
            fab.setVisibility(View.VISIBLE);
            ViewAnimation builder = Animations.animate(fab);
            builder.fillAfter = true;
            Animations animator = builder.property("translationY", new float[]{0.0F}).duration(200L).build();
            animator.start();
        }
    }

    @Override
    public final void hideFab() {
        // The button turns INVISIBLE only at the end of the 200 ms slide, so a second call during
        // the slide still passes this check and starts another animation.
        if (fab.getVisibility() != View.INVISIBLE) {
            ViewAnimation builder = Animations.animate(fab);
            builder.fillAfter = true;
            // Slides the button 168 units down with an accelerating curve, pushing it off its
            // resting place before it is hidden.
            Animations animator = builder.property("translationY", new float[]{168.0F}).duration(200L).build();
            animator.interpolator = new AccelerateInterpolator();
            animator.listener = new ActionEndCallback() {
                @Override
                public final void onAnimationEnd() {
                    // INVISIBLE rather than GONE keeps its layout space, so showing it again does
                    // not shift other views.
                    fab.setVisibility(View.INVISIBLE);
                }
            };
            animator.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        setToolbarFlags(946);
        setNavigationIcon(R.drawable.ic_menu_arrow_back);
        initToolbar();
        // The help action opens a web help page with request code 0; onActivityResult only clears
        // userLeft for that code.
        setHelpListener(new FinishCallback() {
            @Override
            public final void onFinish() {
                startActivityForResult(WebViewActivity2.createIntent(DownloadActivity.this,
                        getString(R.string.video_help), "https://vm.example/download_video/doc"), 0);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // After recreation the saved value wins; on a first launch the intent extra is read,
        // defaulting to false.
        if (savedInstanceState != null) {
            popUp = savedInstanceState.getBoolean("pop_up");
        } else {
            popUp = getIntent().getBooleanExtra("pop_up", false);
        }

        if (popUp) {
            setRightIcon(R.drawable.ic_download_history);
        }

        fab = (FloatingActionButton) findViewById(R.id.btn_detect);
        viewPager = (ViewPager) findViewById(R.id.vp_download_root);
        popupPanel = (SimplePopupPanel) findViewById(R.id.popup_panel_download);

        final CommonTabLayout tabLayout;
        // The page order here, downloading at 0 and downloaded at 1, must match the tab titles
        // below, since both sides map by index and the result handlers jump to index 1 for
        // finished videos.
        FragmentTabAdapter fragmentAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        downloadingFragment = DownloadingFragment.newInstance();
        finishedFragment = DownloadedFragment.newInstance();
        downloadingFragment.tabListener = this;
        finishedFragment.tabListener = this;

        fragmentAdapter.addFragment(downloadingFragment, getString(R.string.downloading));
        fragmentAdapter.addFragment(finishedFragment, getString(R.string.downloaded));
        viewPager.setAdapter(fragmentAdapter);

        tabLayout = getToolbarView().tabLayout;
        ArrayList<TabItem> items = new ArrayList<>();
        items.add(new TabTitleItem(getString(R.string.downloading)));
        items.add(new TabTitleItem(getString(R.string.downloaded)));
        tabLayout.setTabData(items);
        // The dot shows while DownloadRecordManager holds at least one record, and it is
        // recomputed on each page change, start and new record.
        setDownloadDotVisible(DownloadRecordManager.getInstance().getCount() > 0);
        // Keeps the tab layout following swipes; the scroll callbacks are left empty.
        viewPager.addOnPageChangeListener(new PageChangeListener() {
            @Override
            public final void onPageScrolled(int position, float positionOffset) {
            }

            @Override
            public final void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
                setDownloadDotVisible(DownloadRecordManager.getInstance().getCount() > 0);
                // The button is shown when the selected list has no rows beyond its headers: with
                // headerCount 1 and an item count of 1, only the header is present, so showFab
                // runs. It is never hidden here.
                if (position == 0) {
                    // The downloading page reloads each time it is selected; the finished page is
                    // refreshed only when a record is added.
                    downloadingFragment.refresh();
                    if (downloadingFragment.adapter == null
                            || downloadingFragment.adapter.getItemCount() <= downloadingFragment.headerCount) {
                        showFab();
                    }
                } else {
                    if (finishedFragment.adapter == null
                            || finishedFragment.adapter.getItemCount() <= finishedFragment.headerCount) {
                        showFab();
                    }
                }
            }

            @Override
            public final void onPageScrollStateChanged(int state) {
            }
        });
        // Tab taps move the pager with a smooth scroll, and the pager listener then updates the
        // tab selection and the button.
        tabLayout.tabSelectListener = new OnTabSelectListener() {
            @Override
            public final void onTabSelect(int position) {
                viewPager.setCurrentItem(position, true);
            }
        };

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("video_detect");
                // Skips opening a second detect dialog while one tagged "video_detect" is already
                // added.
                if (fragment == null || !fragment.isAdded()) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    try {
                        // Only the first clip item is read. A clip without text leaves the input
                        // empty.
                        ClipData clip = cm.getPrimaryClip();
                        String inputText = "";
                        if (clip != null && clip.getItemAt(0).getText() != null) {
                            inputText = clip.getItemAt(0).getText().toString().trim();
                        }
                        String url = "";
                        if (!TextUtils.isEmpty(inputText)) {
                            int start = inputText.indexOf("http");
                            if (start != -1) {
                                url = inputText.substring(start);
                            }
                        }
                        if (!Patterns.WEB_URL.matcher(url).matches()) {
                            url = "";
                        }
                        if (!TextUtils.isEmpty(url)) {
                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                url = "http://" + url;
                            }
                        }
                        final String finalUrl = url;
                        final VideoDetectDialogFragment detectDialog = VideoDetectDialogFragment.newInstance();
                        Bundle args = new Bundle();
                        // The dialog opens with the found link, or with an empty field; the
                        // confirm callback reads the possibly edited value back under the same
                        // key.
                        args.putString("video_url", finalUrl);
                        detectDialog.setArguments(args);
                        detectDialog.confirmListener = new OnBundleListener() {
                            @Override
                            public final void onBundleReady(Bundle args) {
                                String url = args.getString("video_url");

                                // An empty link on confirm only shows a toast, and nothing is
                                // sent.
                                if (TextUtils.isEmpty(url)) {
                                    Toast.makeText(DownloadActivity.this, R.string.invalid_video_url, Toast.LENGTH_SHORT).show();
                                } else {
                                    final String finalUrl = url;
                                    // detectVideo runs on an IO scheduler thread. Its outcomes
                                    // reach the UI through runOnUiThread in showDetectFailure or
                                    // through the main-thread scheduler before showDetectResult.
                                    Observable.fromCallable(new Callable<Object>() {
                                        @Override
                                        public final Object call() throws Exception {
                                            detectVideo(finalUrl);
                                            return null;
                                        }
                                    }).subscribeOn(Schedulers.io()).subscribe();
                                }
                            }
                        };
                        detectDialog.cancelListener = new OnCancelListener() {
                            @Override
                            public final void onCancel() {
                            }
                        };
                        detectDialog.dismissListener = new OnDismissListener() {
                            @Override
                            public final void onDismiss() {
                                // Resetting on dismiss clears the dialog's state for the next time
                                // it is shown.
                                detectDialog.reset();
                            }
                        };
                        // The dialog appears 300 ms later through the shared handler, and onStop
                        // drops the pending show if the activity stops first.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                detectDialog.show(getSupportFragmentManager(), "video_detect");
                            }
                        }, 300L);
                    } catch (Exception e) {
                        Log.e(TAG, "Get clip text failed!");
                    }
                }
                // Runs even when a detect dialog is already open, so each click closes the panel.
                popupPanel.hidePanel();
            }
        });

        // When the soft keyboard closes, the panel is hidden and the detect dialog is re-centred
        // with a y offset of 0. Focus moves from its input to focusHolder.
        popupPanel.panelListener = new KeyboardCloseListener() {
            @Override
            public final void onKeyboardClosed() {
                popupPanel.hidePanel();
                VideoDetectDialogFragment detectDialog = (VideoDetectDialogFragment) getSupportFragmentManager().findFragmentByTag("video_detect");
                if (detectDialog != null && detectDialog.isAdded()) {
                    // Setting attrs.y to 0 with centre gravity puts the dialog back in the middle
                    // after the keyboard had pushed it.
                    Window window = detectDialog.getDialog().getWindow();
                    window.setGravity(Gravity.CENTER);
                    WindowManager.LayoutParams attrs = window.getAttributes();
                    attrs.y = 0;
                    window.setAttributes(attrs);

                    // Moving focus to focusHolder takes it off the text field, so the field is no
                    // longer focused once the keyboard closes.
                    detectDialog.input.clearFocus();
                    detectDialog.focusHolder.setFocusable(true);
                    detectDialog.focusHolder.setFocusableInTouchMode(true);
                    detectDialog.focusHolder.requestFocus();
                }
                // updateSystemUi is called after each panel change, at the end of onCreate, and on
                // every key and touch dispatch.
                updateSystemUi();
            }
        };

        popupPanel.heightListener = new HeightChangeListener() {

            @Override
            public final void onHeightChanged() {
                // When the panel height changes, an open detect dialog is reset, its input gets
                // focus, and the keyboard action becomes Done.
                VideoDetectDialogFragment detectDialog = (VideoDetectDialogFragment) getSupportFragmentManager().findFragmentByTag("video_detect");
                if (detectDialog != null && detectDialog.isAdded()) {
                    detectDialog.reset();
                    detectDialog.input.requestFocus();
                    detectDialog.input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
                updateSystemUi();
            }
        };
        updateSystemUi();
    }

    /**
     * Built with the thread's looper while the activity is created, so its posts run on the UI
     * thread; it holds both delayed dialog shows, and onStop removes them together.
     */
    Handler handler = new Handler();

    @Override
    protected void onStart() {
        super.onStart();
        // The tutorial is offered on each start while "watch_tutorial" is false in the
        // "video_master_pref" preferences.
        if (!App.instance.getSharedPreferences("video_master_pref", 0).getBoolean("watch_tutorial", false)) {

            Fragment fragment = getSupportFragmentManager().findFragmentByTag("video_tutorial");
            // This guard stops a second tutorial from stacking when onStart runs again before the
            // first one is dismissed.
            if (fragment == null || !fragment.isAdded()) {
                final TutorialDialogFragment tutorial = TutorialDialogFragment.newInstance();
                // When the tutorial asks for its guide, a one-time popup points at the toolbar
                // action button; the UserSession flag set at the end keeps it from showing again.
                tutorial.guideShowListener = new OnGuideShowListener() {
                    @Override
                    public void showTutorialGuide() {
                        // With no toolbar, the locator gets a null anchor view.
                        ImageView mLeftCloseBtn = toolbar == null ? null : toolbar.actionButton;

                        boolean isGuideShowed = (Boolean) UserSession.get("GUIDE_KEY_VIDEO_TUTORIAL", Boolean.valueOf(false));
                        if (!isGuideShowed) {
                            GuidePopup guidePopup = new GuidePopup(DownloadActivity.this);
                            View contentView = LayoutInflater.from(DownloadActivity.this).inflate(R.layout.popuo_download_guide, null);

                            GuideViewLocator locator = new GuideViewLocator(contentView, mLeftCloseBtn);
                            // Places the guide 88 dp in from the right edge and 10 dp up. For
                            // example, a 1080 px wide screen at 3 px per dp gives 1080 - 264 = 816
                            // px across.
                            locator.offsetX = (int) (ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(88.0F));
                            locator.offsetY = (int) DensityUtils.dpToPx(-10.0F);
                            contentView.findViewById(R.id.btn_got_it).setOnClickListener(new GuideCloseListener(guidePopup));
                            GuideViewLocator[] locators = {locator};
                            // The single step is queued before the dialog is built, so
                            // showNextStep at the end has a step to lay out.
                            guidePopup.steps.add(new GuideLayoutListener(guidePopup, locators));
                            guidePopup.cancelable = false;
                            // Any earlier guide dialog and its pending callbacks are cleared
                            // before a new full-screen dialog replaces guidePopup.dialog.
                            guidePopup.dismiss();
                            guidePopup.handler.removeCallbacksAndMessages(null);
                            guidePopup.guideView = new GuideArrowView(guidePopup.context);
                            guidePopup.dialog = new Dialog(guidePopup.context,
                                    android.R.style.Theme_DeviceDefault_Light_DialogWhenLarge_NoActionBar);
                            // translucent black backdrop behind the guide
                            guidePopup.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x66000000));
                            if (Build.VERSION.SDK_INT >= 19) {
                                WindowManager.LayoutParams attributes = guidePopup.dialog.getWindow().getAttributes();
                                attributes.flags |= 0x4000000;
                                attributes.flags |= 0x400;
                            }
                            guidePopup.dialog.setContentView(guidePopup.guideView);
                            // Both sizes are MATCH_PARENT, so the arrow view and backdrop cover
                            // the whole window.
                            guidePopup.dialog.getWindow().setLayout(-1, -1);
                            guidePopup.dialog.setOnDismissListener(new GuideDismissListener(guidePopup));
                            // The dialog is shown before showNextStep, so the step is laid out in
                            // a visible window.
                            guidePopup.dialog.show();
                            guidePopup.showNextStep();
                            UserSession.put("GUIDE_KEY_VIDEO_TUTORIAL", Boolean.valueOf(true));
                        }
                    }
                };
                // The tutorial appears 500 ms after start, unless onStop clears the handler first.
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        tutorial.show(getSupportFragmentManager(), "video_tutorial");
                    }
                }, 500L);
            }
        }

        // Records may change while the screen is away, so the dot is recomputed on every start.
        setDownloadDotVisible(DownloadRecordManager.getInstance().getCount() > 0);
        // A toolbar dismiss finishes with the same exit animation that onBackPressed uses.
        setDismissCallback(new DismissCallback() {
            @Override
            public void onDismiss() {
                finish();
                if (popUp) {
                    overridePendingTransition(0, R.anim.slide_out_bottom);
                } else {
                    overridePendingTransition(R.anim.vmaster_fade_out, R.anim.vmaster_hold);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the read at the top of onCreate, so recreation keeps the same exit style and
        // history icon.
        outState.putBoolean("pop_up", popUp);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dialogs still waiting to be added are dropped once the state is saved; onStart offers
        // the tutorial again.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        userLeft = false;
        // Code 1 comes from the detect result page started by showDetectFailure; returning from it
        // switches to the finished page.
        if (requestCode == 1) {
            viewPager.setCurrentItem(1, true);
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("video_url"))) {
                String url = data.getStringExtra("video_url");
                // A link sent back by that page is stored with an empty poster, and the dot and
                // finished list are refreshed.
                DownloadRecordManager.getInstance().addRecord(url, "");
                setDownloadDotVisible(DownloadRecordManager.getInstance().getCount() > 0);
                finishedFragment.refresh();
            }
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Marks that the user is leaving on their own, for example with the Home key.
        userLeft = true;
    }

    @Override
    public void onBackPressed() {
        // The transition is set right after super finishes, so it applies to this exit: slide to
        // the bottom for popUp, fade otherwise.
        super.onBackPressed();
        if (popUp) {
            overridePendingTransition(0, R.anim.slide_out_bottom);
        } else {
            overridePendingTransition(R.anim.vmaster_fade_out, R.anim.vmaster_hold);
        }
    }

    @Override
    protected void onPause() {
        // Open dialogs are dismissed on every pause, so neither stays up across leaving the
        // screen; onStart offers the tutorial again if the preference is still false.
        VideoDetectDialogFragment videoDetectFragment = (VideoDetectDialogFragment) getSupportFragmentManager().findFragmentByTag("video_detect");
        if (videoDetectFragment != null && videoDetectFragment.isAdded()) {
            videoDetectFragment.dismiss();
        }

        TutorialDialogFragment tutorialFragment = (TutorialDialogFragment) getSupportFragmentManager().findFragmentByTag("video_tutorial");
        if (tutorialFragment != null && tutorialFragment.isAdded()) {
            tutorialFragment.dismiss();
        }
        super.onPause();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        updateSystemUi();
        // While the soft keyboard is shown, the key event also goes to the panel; in every case
        // super still handles it.
        if (ActivityUtils.isSoftInputShown(this)) {
            popupPanel.handleKeyEvent(event);
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        updateSystemUi();
        // Every touch closes the panel before normal dispatch, so a tap anywhere dismisses it.
        popupPanel.hidePanel();
        return super.dispatchTouchEvent(ev);
    }

    // Loads the page of the given link and asks the detect service for the video in it.
    private void detectVideo(final String inputUrl) {
        // The first request carries an empty cookie header; the cookie form is used only by
        // detectVideoWithHeader.
        VideoApiClient.getInstance().detectVideo(inputUrl, "", new OkHttpResponseCallback() {
            @Override
            public void onResponse(Response response) {
                try {
                    // OkHttp's response.request() is the last request after any redirects, so
                    // pageUrl can differ from inputUrl, and the detect service is given this final
                    // address.
                    final String pageUrl = response.request().url().toString();
                    if (response == null) {
                        showDetectFailure(inputUrl, 0);
                    } else {
                        ResponseBody body = response.body();
                        if (body == null) {
                            showDetectFailure(inputUrl, 0);
                        } else {
                            // Reads the whole page into memory; an IOException here falls to the
                            // catch below and reports code 0.
                            String pageContent = body.string();
                            // Sends the page address and content with an empty extra, and results
                            // are observed on the main thread.
                            DetectVideoRemoteDataSource.getInstance().getVideoInfo(pageUrl, pageContent, "")
                                    .observeOn(MainThreadScheduler.getInstance()).subscribeOn(Schedulers.io())
                                    .subscribe(new RxObserver() {
                                        @Override
                                        public final void onCompleted() {
                                        }

                                        @Override
                                        public final void onError(Throwable e) {
                                            showDetectFailure(inputUrl, 0);
                                        }

                                        @Override
                                        public final void onNext(Object value) {
                                            VideoResult videoResult = (VideoResult) value;
                                            if (videoResult != null) {
                                                int result = videoResult.result;

                                                // When a header comes back, it must be JSON with a
                                                // "cookie" field; bad JSON ends the attempt with
                                                // failure code 0.
                                                String extra = videoResult.data.extra;
                                                String header = videoResult.data.header;
                                                String url = videoResult.data.url;
                                                String mp4Url = videoResult.data.mp4;
                                                if (!TextUtils.isEmpty(header)) {
                                                    try {
                                                        JSONObject headerObject = new JSONObject(header);
                                                        header = headerObject.getString("cookie");
                                                    } catch (JSONException e) {
                                                        showDetectFailure(inputUrl, 0);
                                                        e.printStackTrace();
                                                        return;
                                                    }
                                                }

                                                // -406: the page links to another page that must be loaded with the cookie
                                                if (result == -406) {
                                                    // Without a linked url, a -406 result takes no
                                                    // further step.
                                                    if (!TextUtils.isEmpty(url)) {
                                                        detectVideoWithHeader(pageUrl, url, header, extra);
                                                    }
                                                } else if (result == -404) {
                                                    showDetectFailure(inputUrl, -404);
                                                } else if (result == -405) {
                                                    showDetectFailure(inputUrl, -405);
                                                } else if (result == 1) {
                                                    // Success with no mp4 address leads to neither a
                                                    // result nor a failure.
                                                    if (!TextUtils.isEmpty(mp4Url)) {
                                                        showDetectResult(videoResult);
                                                    }
                                                } else {
                                                    showDetectFailure(inputUrl, 0);
                                                }
                                            }
                                        }
                                    });
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    showDetectFailure(inputUrl, 0);
                }
            }

            @Override
            public void onFailure() {
                // Transport failures give code 0, like the other unknown errors.
                showDetectFailure(inputUrl, 0);
            }
        });
    }

    // Shows the detect result page with the given code, asking first when only mobile data is on.
    private void showDetectFailure(final String url, final int code) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Network states are tried in order: Wi-Fi opens the result page at once, no
                // network only shows a toast, and mobile data depends on the Wi-Fi-only setting.
                if (NetworkUtils.isWifiConnected(App.instance)) {
                    Intent i = DetectVideoActivity.createIntent(DownloadActivity.this,
                            url, getString(R.string.parse_error), code);
                    i.putExtra("enable_pop_anim", false);
                    // Request code 1 links the result page to onActivityResult, which can add the
                    // link it sends back.
                    startActivityForResult(i, 1);
                } else if (!NetworkUtils.isConnected(App.instance)) {
                    Toast.makeText(App.instance, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                } else if ((Boolean) UserSession.get("only_use_wifi_download_video", Boolean.valueOf(true))) {
                    AlertDialogFragment dialogF = AlertDialogFragment.newInstance(getString(R.string.mobile_network_alert),
                            getString(R.string.mobile_network_hint), getString(R.string.continue_parse),
                            getString(R.string.use_wifi_only), null);
                    dialogF.confirmListener = new OnBundleListener() {
                        @Override
                        public void onBundleReady(Bundle args) {
                            // The confirm listener opens settings instead of the result page.
                            Intent intent = SettingActivity.newIntent(DownloadActivity.this);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    };
                    dialogF.cancelListener = new OnCancelListener() {
                        @Override
                        public void onCancel() {
                            // The cancel listener continues as on Wi-Fi and opens the result page
                            // with the same url and code.
                            Intent i = DetectVideoActivity.createIntent(DownloadActivity.this,
                                    url, getString(R.string.parse_error), code);
                            i.putExtra("enable_pop_anim", false);
                            startActivityForResult(i, 1);
                        }
                    };

                    dialogF.show(getSupportFragmentManager(), "alert_mobile_network");
                } else {
                    Intent i = DetectVideoActivity.createIntent(DownloadActivity.this,
                            url, getString(R.string.parse_error), code);
                    i.putExtra("enable_pop_anim", false);
                    startActivityForResult(i, 1);
                }
            }
        });
    }

    // Loads the linked page with the given cookie and asks the detect service again.
    private void detectVideoWithHeader(final String pageUrl, final String url, String header, final String extra) {
        // Loads the linked url with the cookie from the first answer; every failure here is still
        // reported against the first page's address.
        VideoApiClient.getInstance().detectVideo(url, header, new OkHttpResponseCallback() {
            @Override
            public void onResponse(Response response) {
                try {
                    if (response == null) {
                        showDetectFailure(pageUrl, 0);
                    } else {
                        ResponseBody body = response.body();
                        if (body == null) {
                            showDetectFailure(pageUrl, 0);
                        } else {
                            String pageContent = body.string();
                            // The linked address and the extra from the first answer go to the
                            // detect service together.
                            DetectVideoRemoteDataSource.getInstance()
                                    .getVideoInfo(url, pageContent, extra)
                                    .observeOn(MainThreadScheduler.getInstance()).subscribeOn(Schedulers.io())
                                    .subscribe(new RxObserver() {
                                        @Override
                                        public final void onCompleted() {

                                        }

                                        @Override
                                        public final void onError(final Throwable e) {
                                            showDetectFailure(pageUrl, 0);
                                        }

                                        @Override
                                        public final void onNext(Object value) {
                                            VideoResult videoResult = (VideoResult) value;
                                            if (videoResult != null) {
                                                int result = videoResult.result;
                                                // This second round has no -406 branch, so a further
                                                // link result falls to the last case and reports
                                                // code 0.
                                                if (result == -404) {
                                                    showDetectFailure(pageUrl, -404);
                                                } else if (result == -405) {
                                                    showDetectFailure(pageUrl, -405);
                                                } else if (result == 1) {
                                                    // As in the first round, a success without an mp4
                                                    // address does nothing.
                                                    if (!TextUtils.isEmpty(videoResult.data.mp4)) {
                                                        showDetectResult(videoResult);
                                                    }
                                                } else {
                                                    showDetectFailure(pageUrl, 0);
                                                }
                                            }
                                        }
                                    });
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    showDetectFailure(pageUrl, 0);
                }
            }

            @Override
            public void onFailure() {
                // A transport failure on the second request is reported against the first page
                // with code 0.
                showDetectFailure(pageUrl, 0);
            }
        });
    }

    // Records the detected video and switches to the downloaded tab, asking first when only mobile data is on.
    private void showDetectResult(final VideoResult result) {
        // Reached from onNext on the main thread, so the pager and fragments can be changed
        // directly.
        if (NetworkUtils.isWifiConnected(App.instance)) {
            viewPager.setCurrentItem(1, true);
            new StringBuilder("video result: ").append(result);
            // The record is added only for a result of 1 with data; it stores the mp4 address and
            // poster, then refreshes the dot and the finished list.
            if (result != null && result.result == 1 && result.data != null) {
                VideoData data = result.data;
                DownloadRecordManager.getInstance().addRecord(data.mp4, data.poster);
                setDownloadDotVisible(DownloadRecordManager.getInstance().getCount() > 0);
                finishedFragment.refresh();
            }
        } else if (!NetworkUtils.isConnected(App.instance)) {
            Toast.makeText(App.instance, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        } else if ((Boolean) UserSession.get("only_use_wifi_download_video", Boolean.valueOf(true))) {
            AlertDialogFragment dialogF = AlertDialogFragment.newInstance(getString(R.string.mobile_network_alert),
                    getString(R.string.mobile_network_hint), getString(R.string.continue_parse),
                    getString(R.string.use_wifi_only), null);
            dialogF.confirmListener = new OnBundleListener() {
                @Override
                public void onBundleReady(Bundle args) {
                    startActivity(SettingActivity.newIntent(DownloadActivity.this));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            };
            dialogF.cancelListener = new OnCancelListener() {
                @Override
                public void onCancel() {
                    viewPager.setCurrentItem(1, true);
                    new StringBuilder("video result: ").append(result);
                    if (result != null && result.result == 1 && result.data != null) {
                        VideoData data = result.data;
                        DownloadRecordManager.getInstance().addRecord(data.mp4, data.poster);
                        setDownloadDotVisible(DownloadRecordManager.getInstance().getCount() > 0);
                        finishedFragment.refresh();
                    }
                }
            };
            dialogF.show(getSupportFragmentManager(), "alert_mobile_network");
        } else {
            // On mobile data with Wi-Fi-only turned off, the video is recorded without asking.
            viewPager.setCurrentItem(1, true);
            new StringBuilder("video result: ").append(result);
            if (result != null && result.result == 1 && result.data != null) {
                VideoData data = result.data;
                DownloadRecordManager.getInstance().addRecord(data.mp4, data.poster);
                setDownloadDotVisible(DownloadRecordManager.getInstance().getCount() > 0);
                finishedFragment.refresh();
            }
        }
    }
}
