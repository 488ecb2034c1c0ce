/*
 * Hosts the user's works screen: a two-page pager (drafts at index 0, published at index 1) under
 * a collapsing app bar with back, feedback and settings buttons and a profile header. Actions that
 * need a signed-in user check UserSession's session id. When it is empty they prepare a
 * LoadingDialogFragment in the dialog field and open the login sheet from showAppListDialog, whose
 * callbacks show and dismiss that dialog. onStart loads the profile into the header, onResume sets
 * the indicator view from the unread feedback count, and onActivityResult either uploads a new
 * avatar (request code 10) or applies a returned profile.
 */
package com.yixia.videomaster.ui.works;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.flyco.tablayout.CommonTabLayout;
import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.Result;
import com.yixia.videomaster.data.api.feedback.FeedbackNoticeResult;
import com.yixia.videomaster.data.api.feedback.FeedbackNoticeSubscriber;
import com.yixia.videomaster.data.api.profile.Profile;
import com.yixia.videomaster.data.api.profile.ProfileLocalDataSource;
import com.yixia.videomaster.data.api.profile.ProfileRemoteDataSource;
import com.yixia.videomaster.data.api.profile.ProfileRepository;
import com.yixia.videomaster.data.api.upload.QiniuTokenRemoteDataSource;
import com.yixia.videomaster.data.api.upload.TokenResult;
import com.yixia.videomaster.ui.home.HomeActivity;
import com.yixia.videomaster.ui.profile.image.ImageSelectActivity;
import com.yixia.videomaster.ui.setting.SettingActivity;
import com.yixia.videomaster.ui.setting.SettingFeedbackActivity;
import com.yixia.videomaster.widget.profile.ProfileView;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import rx.schedulers.Schedulers;

import tv.garvoza.live.media.SharedStandardPlayer;

import unnamed.BaseActivity;
import unnamed.DensityUtils;
import unnamed.DialogCallback;
import unnamed.DraftsFragment;
import unnamed.WorksPage;
import unnamed.RxObserver;
import unnamed.FragmentTabAdapter;
import unnamed.LoadingDialogFragment;
import unnamed.LoginCallback;
import unnamed.MainThreadScheduler;
import unnamed.OffsetChangedListener;
import unnamed.OnTabSelectListener;
import unnamed.PageChangeListener;
import unnamed.LoginViewCallback;
import unnamed.ProfileLoginFragment;
import unnamed.TabItem;
import unnamed.TabTitleItem;
import unnamed.UploadCompletionListener;
import unnamed.Uploader;
import unnamed.UserSession;
import unnamed.VideoListPresenter;
import unnamed.WorkListFragment;
import unnamed.Observable;

public class WorksActivity extends BaseActivity {
    private static final String TAG = WorksActivity.class.getSimpleName();

    /**
     * Indicator view whose visibility follows App.instance.unreadFeedbackCount through
     * refreshUploadingView, and which also fades with the header.
     */
    View uploadingView;
    FragmentTabAdapter pagerAdapter;

    ImageView backButton, feedbackButton, settingButton;
    private ProfileView profileView;

    private ProfileRepository profileRepository;
    /**
     * Holds at most one pending loading dialog. Login-gated actions create it without showing it,
     * the login callbacks show it, and onStop, onActivityResult and onLoginEnded dismiss it and
     * set it to null.
     */
    LoadingDialogFragment dialog;
    /**
     * The anonymous listeners below read this activity's fields through these static accessors,
     * passing WorksActivity.this.
     */
    public static FragmentTabAdapter getPagerAdapter(WorksActivity activity) {
        return activity.pagerAdapter;
    }

    public static String getTag() {
        return TAG;
    }

    public static LoadingDialogFragment getDialog(WorksActivity activity) {
        return activity.dialog;
    }

    public static ProfileView getProfileView(WorksActivity activity) {
        return activity.profileView;
    }

    public static ProfileRepository getProfileRepository(WorksActivity activity) {
        return activity.profileRepository;
    }

    /**
     * Runs only with a non-empty session id. It fetches the feedback notice on the io scheduler,
     * delivers on the main thread, and on completion re-evaluates the indicator view from the
     * unread count.
     */
    public static void loadUserProfile(final WorksActivity activity) {
        if (!TextUtils.isEmpty(UserSession.getSessionId())) {
            Observable profile =
                    App.fetchFeedbackNotice()
                            .subscribeOn(Schedulers.io())
                            .observeOn(MainThreadScheduler.getInstance());

            Observable.subscribe(
                    new FeedbackNoticeSubscriber<FeedbackNoticeResult>() {

                        @Override public final void doOnCompleted() {
                            activity.refreshUploadingView();
                        }
                    }, profile);
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, WorksActivity.class);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works);

        SharedStandardPlayer.getSharedInstance(this, true);
        uploadingView = findViewById(R.id.works_menu_uploading);

        final ViewPager pager = (ViewPager) findViewById(R.id.works_view_pager);

        // Page order matters: index 0 is drafts and index 1 is published, and the tab listeners
        // and onPageSelected use the same indices.
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(DraftsFragment.newInstance(), getString(R.string.works_drafts));
        pagerAdapter.addFragment(WorkListFragment.newInstance(), getString(R.string.works_published));
        pager.setAdapter(pagerAdapter);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.works_appbar);
        appBarLayout.addOnOffsetChangedListener(new OffsetChangedListener() {
            @Override
            public final void onOffsetChanged(int verticalOffset) {
                // Runs once for every adapter page. The cast to WorksPage is inside the try, so a
                // page that fails the cast also skips the header fade for that pass, and the
                // exception is swallowed.
                int totalFragments = getPagerAdapter(WorksActivity.this).getCount();
                for (int i = 0; i < totalFragments; i++) {
                    try {
                        ((WorksPage)getPagerAdapter(WorksActivity.this).getItem(i)).onOffsetChanged(verticalOffset);
                        // Fade the header buttons out as the app bar collapses
                        float headerHeight = DensityUtils.dpToPx(240.0f);
                        // AppBarLayout reports 0 when fully expanded and negative values while
                        // collapsing. If 240dp is 720px, an offset of 0 gives (0+720)/720 = 1
                        // (fully opaque), an offset of -360 gives 0.5, and an offset of -720 gives
                        // 0, which also hides the views.
                        float offset = (verticalOffset + headerHeight) / headerHeight;
                        // The views are hidden only when the ratio is exactly zero, that is, when
                        // verticalOffset equals minus the header height.
                        if (offset == 0.0f) {
                            backButton.setVisibility(View.GONE);
                            feedbackButton.setVisibility(View.GONE);
                            settingButton.setVisibility(View.GONE);
                            uploadingView.setVisibility(View.GONE);
                        } else if (backButton.getVisibility() == View.GONE){
                            backButton.setVisibility(View.VISIBLE);
                            feedbackButton.setVisibility(View.VISIBLE);
                            settingButton.setVisibility(View.VISIBLE);
                            refreshUploadingView();
                        }
                        backButton.setAlpha(offset);
                        feedbackButton.setAlpha(offset);
                        settingButton.setAlpha(offset);
                        uploadingView.setAlpha(offset);
                    } catch (Exception e) {
                        getTag();
                    }
                }
            }
        });

        final CommonTabLayout tabLayout = (CommonTabLayout) findViewById(R.id.works_tab_navigator);
        // Tab titles are added in the same order as the pager pages, so a tab index and a page
        // index refer to the same page.
        ArrayList<TabItem> tabItems = new ArrayList<>();
        tabItems.add(new TabTitleItem(getString(R.string.works_drafts)));
        tabItems.add(new TabTitleItem(getString(R.string.works_published)));
        tabLayout.setTabData(tabItems);

        pager.addOnPageChangeListener(new PageChangeListener() {

            @Override
            public final void onPageScrolled(int position, float positionOffsetPixels){

            }

            @Override
            public final void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
                // Page 1 is the published list. Without a session it prepares the loading dialog
                // and opens the login sheet; with a session it refreshes the list's presenter when
                // the fragment has one.
                if(position == 1){
                    if(TextUtils.isEmpty(UserSession.getSessionId())){
                        dialog = new LoadingDialogFragment();
                        // The message is set in onCreated because the dialog's view does not exist
                        // until the dialog is shown.
                        dialog.listener = new DialogCallback() {
                            @Override
                            public final void onCreated() {
                                // Sets the working message once the dialog's view exists.
                                getDialog(WorksActivity.this).setMessage(getResources().getString(R.string.app_working));
                            }
                        };
                        showAppListDialog();
                    } else {
                        VideoListPresenter presenter = ((WorkListFragment)pagerAdapter.getItem(1)).presenter;
                        if(presenter != null){
                            presenter.refresh();
                        }
                    }
                }
            }
        });

        tabLayout.tabSelectListener = new OnTabSelectListener() {
            @Override
            public final void onTabSelect(int position) {
                // Page selection then calls onPageSelected, which keeps the tab and the page in
                // step in both directions.
                pager.setCurrentItem(position, true);
            }
        };

        // Show the published tab when started as a new task
        if (getIntent().getFlags() == (Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK)) {
            pager.setCurrentItem(1, true);
        }

        backButton = (ImageView)findViewById(R.id.works_menu_back);
        settingButton = (ImageView)findViewById(R.id.works_menu_setting);
        feedbackButton = (ImageView)findViewById(R.id.works_menu_feedback);
        profileView = (ProfileView) findViewById(R.id.works_profile);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // This activity finishes first. HomeActivity is started only when this was the
                // task's root, so that leaving does not end with an empty task.
                finish();
                Intent intent =
                        HomeActivity.createIntent(
                                WorksActivity.this);
                if (isTaskRoot()) {
                    startActivity(intent);
                }
            }
        });

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = SettingActivity.newIntent(WorksActivity.this);
                startActivity(intent);
            }
        });

        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Feedback opens only for a signed-in user; otherwise the same dialog-plus-login
                // flow as the published tab runs.
                if (!TextUtils.isEmpty(UserSession.getSessionId())) {
                    Intent intent = SettingFeedbackActivity.createIntent(WorksActivity.this);
                    startActivity(intent);
                } else {
                    dialog = new LoadingDialogFragment();
                    getDialog(WorksActivity.this).listener = new DialogCallback() {
                        @Override
                        public final void onCreated() {
                            getDialog(WorksActivity.this).setMessage(getResources().getString(R.string.app_working));
                        }
                    };
                    showAppListDialog();
                }
            }
        });

        profileView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

                if (!TextUtils.isEmpty(UserSession.getSessionId())) {
                    // Request code 10 is the one onActivityResult treats as an avatar selection to
                    // upload.
                    startActivityForResult(ImageSelectActivity.createIntent(WorksActivity.this), 10);
                    // The new screen fades in with alpha_in, and no exit animation plays for this
                    // one.
                    overridePendingTransition(R.anim.alpha_in, 0);
                } else {
                    dialog = new LoadingDialogFragment();
                    getDialog(WorksActivity.this).listener = new DialogCallback() {
                        @Override
                        public final void onCreated() {
                            getDialog(WorksActivity.this).setMessage(getResources().getString(R.string.app_working));
                        }
                    };
                    showAppListDialog();
                }
            }
        });

        // The repository is built from the remote and local profile sources and is used by onStart
        // and the avatar update.
        profileRepository =
                ProfileRepository.getInstance(ProfileRemoteDataSource.getInstance(),
                        ProfileLocalDataSource.getInstance(this));
    }


    @Override protected void onStart() {
        super.onStart();
        VideoEditManager.release();

        // The profile is reloaded on every start, so changes made on other screens show up when
        // the user returns.
        String userId = UserSession.getSessionId();
        if (!TextUtils.isEmpty(userId)) {
            profileRepository.getProfile(userId)
                    .observeOn(MainThreadScheduler.getInstance())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new RxObserver<Profile>() {
                        @Override public void onCompleted() {

                        }
                        @Override public void onError(Throwable e) {
                            getTag();
                            new StringBuilder("getUserInfo: onError, ")
                                    .append(e == null ? "" : e.toString());
                            // Network failures (unknown host, refused connection, timeout) keep
                            // the session. Any other error sets the session id to an empty string,
                            // so later checks treat the user as signed out.
                            if (!(e instanceof UnknownHostException || e instanceof ConnectException
                                    || e instanceof SocketTimeoutException)) {
                                UserSession.setSessionId("");
                                UserSession.setSessionId("");
                            }
                        }
                        @Override public void onNext(Profile profile) {
                            // The profile is applied only when it has a non-empty avatar;
                            // otherwise the header keeps its current contents.
                            if (profile != null && !TextUtils.isEmpty(profile.getAvator())) {
                                getProfileView(WorksActivity.this).setAvatar(profile.getAvator());
                                getProfileView(WorksActivity.this).setGender(profile.getGender());
                                getProfileView(WorksActivity.this).setNickname(profile.getNickname());
                            }

                        }
                    });
        } else {
            // Without a session, the header shows an empty avatar, hides the gender and shows the
            // not-logged-in text.
            profileView.setAvatar("");
            profileView.showGender(false);
            profileView.setNickname(getResources().getString(R.string.app_not_login));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUploadingView();
    }

    final void refreshUploadingView() {
        // Only a strictly positive count shows the view; zero or less hides it.
        if (App.instance.unreadFeedbackCount.get() > 0) {
            uploadingView.setVisibility(View.VISIBLE);
        } else {
            uploadingView.setVisibility(View.GONE);
        }
    }

    @Override protected void onStop() {
        super.onStop();
        // Dismissing and clearing the dialog on stop means no loading dialog is still attached
        // when the user comes back.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Code 10 is the avatar picker started from the profile header; it returns a local
            // file path under the "avatar" extra.
            if (requestCode == 10) {
                if (data != null) {
                    final String file = data.getStringExtra("avatar");
                    final String userId = UserSession.getSessionId();
                    if (!TextUtils.isEmpty(userId)) {
                        // First a "logged" upload token is requested for the user; its file_key
                        // and token then drive the upload of the chosen file.
                        QiniuTokenRemoteDataSource.getInstance().getToken(userId, "logged")
                                .observeOn(MainThreadScheduler.getInstance())
                                .subscribeOn(Schedulers.io())
                                .subscribe(new RxObserver<TokenResult>() {

                                    @Override public void onError(Throwable e) {
                                        // Only connection and unknown-host failures show a toast;
                                        // other token errors pass without any message.
                                        if (e instanceof ConnectException
                                                || e instanceof UnknownHostException) {
                                            Toast.makeText(App.instance, R.string.upload_avatar_failure,
                                             Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override public void onCompleted() {

                                    }

                                    @Override public void onNext(final TokenResult
                                            result) {
                                        getTag();
                                        new StringBuilder("TokenResult: ").append(result);
                                        // A null result or null data ends the flow here, and no
                                        // upload is attempted.
                                        if(result == null || result.data == null){
                                            return;
                                        }
                                        Uploader.uploadFile(result.data.file_key, result.data.token, file,
                                                new UploadCompletionListener() {
                                                    @Override
                                                    public final void onFailure() {
                                                        Toast.makeText(WorksActivity.this,
                                                                R.string.upload_avatar_failure_switch_to, Toast.LENGTH_SHORT).show();
                                                    }

                                                    // After a successful upload, the header shows the
                                                    // new file_url at once, and the repository is told
                                                    // about the same URL for this user.
                                                    @Override public void onSuccess() {
                                                        getProfileView(WorksActivity.this)
                                                                .setAvatar(result.data.file_url);
                                                        getProfileRepository(WorksActivity.this)
                                                                .updateAvatar(userId,
                                                                        result.data.file_url)
                                                                .subscribeOn(Schedulers.io())
                                                                .subscribe(new RxObserver<Result>() {
                                                                    @Override
                                                                    public void onCompleted() {
                                                                    }

                                                                    @Override
                                                                    public void onError(Throwable e) {
                                                                        Log.e(getTag(), "updateAvatar, onError: " + (e == null ? "" : e.toString()));
                                                                    }

                                                                    @Override
                                                                    public void onNext(Result result) {
                                                                        if (result != null && result.result == 1) {
                                                                            getTag();
                                                                        } else {
                                                                            getTag();
                                                                        }
                                                                    }
                                                                });
                                                    }
                                                }
                                        );
                                    }
                                });
                    }
                }
            } else {
                // Any other successful request is expected to return a "profile" parcelable, which
                // is applied to the header when present.
                if (data == null) {
                    return;
                }
                Profile profile = data.getParcelableExtra("profile");
                new StringBuilder("onActivityResult, Profile: ").append(profile);

                if (profileView != null && profile != null) {
                    profileView.setAvatar(profile.getAvator());
                    profileView.setGender(profile.getGender());
                    profileView.setNickname(profile.getNickname());
                }
            }
        }
        // Runs for every result code, including cancellations, so the pending dialog is always
        // closed on return.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Shows the login sheet. Its view callbacks show the pending dialog, if one was prepared, when
     * a third-party login starts, and dismiss and clear it when the login ends.
     */
    final void showAppListDialog() {
        ProfileLoginFragment fragment = ProfileLoginFragment.newInstance();
        // The login result itself is handled by LoginCallback, which is given this activity.
        fragment.loginListener = new LoginCallback(this);
        fragment.viewCallback = new LoginViewCallback() {
            @Override
            public final void onWeChatLoginStarted() {
                if (getDialog(WorksActivity.this) != null) {
                    getDialog(WorksActivity.this).show(getSupportFragmentManager(), "works.dialog.processing");
                }
            }

            @Override
            public final void onQqLoginStarted() {
                 if (getDialog(WorksActivity.this) != null) {
                     getDialog(WorksActivity.this).show(getSupportFragmentManager(), "works.dialog.processing");
                 }
            }

            @Override
            public final void onWeiboLoginStarted() {
                if (getDialog(WorksActivity.this) != null) {
                    getDialog(WorksActivity.this).show(getSupportFragmentManager(), "works.dialog.processing");
                }
            }

            @Override
            public final void onLoginEnded() {
                if (getDialog(WorksActivity.this) != null) {
                    getDialog(WorksActivity.this).dismiss();
                    dialog = null;
                }
            }

            // After the first block the dialog is always null, so the second block always runs and
            // replaces whatever dialog was showing with a fresh one carrying the working message.
            @Override
            public final void onServerLoginStarted() {
                if (getDialog(WorksActivity.this) != null) {
                    getDialog(WorksActivity.this).dismiss();
                    dialog = null;
                }
                if (getDialog(WorksActivity.this) == null) {
                    dialog = new LoadingDialogFragment();
                    getDialog(WorksActivity.this).listener = new DialogCallback() {
                        @Override
                        public final void onCreated() {
                            getDialog(WorksActivity.this).setMessage(getResources().getString(R.string.app_working));
                        }
                    };
                    getDialog(WorksActivity.this).show(getSupportFragmentManager(),
                            "works.dialog.processing");
                }
            }
        };
        fragment.show(getSupportFragmentManager(), "app_list_dialog_fragment");
    }

    /**
     * As with the back button, HomeActivity is started only when this activity was the task's
     * root.
     */
    @Override public void onBackPressed() {
        super.onBackPressed();
        Intent intent = HomeActivity.createIntent(WorksActivity.this);
        if (isTaskRoot()) {
            startActivity(intent);
        }
    }
}
