/*
 * Home screen that resets editing state, optionally shows the welcome guide, slides its title and
 * subtitle into place, then asks for storage and phone permissions before enabling its two action
 * areas. The entrance animation runs only while `animate` is true, and `onStop` clears it, so it
 * plays on the first start only. Each `onStart` also checks the app version and loads the
 * signed-in user's avatar. Once permission is granted, `onStart` also fetches the feedback notice.
 * The unread badge is driven by the shared count in `App.instance`, refreshed after each fetch and
 * on every resume.
 */
package com.yixia.videomaster.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xinmei365.fontsdk.FontCenter;
import com.yixia.videoedit.CaptureManager;
import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.feedback.FeedbackNoticeResult;
import com.yixia.videomaster.data.api.feedback.FeedbackNoticeSubscriber;
import com.yixia.videomaster.data.api.profile.Profile;
import com.yixia.videomaster.data.api.profile.ProfileLocalDataSource;
import com.yixia.videomaster.data.api.profile.ProfileRemoteDataSource;
import com.yixia.videomaster.data.api.profile.ProfileRepository;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.ui.works.WorksActivity;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import rx.schedulers.Schedulers;

import unnamed.AnimationEndListener;
import unnamed.AnimationStartListener;
import unnamed.Animations;
import unnamed.BaseActivity;
import unnamed.BounceTarget;
import unnamed.DebouncedProxy;
import unnamed.RxObserver;
import unnamed.HomeActionTouchListener;
import unnamed.MainThreadScheduler;
import unnamed.PermissionCallback;
import unnamed.PermissionHelper;
import unnamed.Observable;
import unnamed.TipDialog;
import unnamed.UserSession;
import unnamed.VersionChecker;
import unnamed.ViewAnimation;

public class HomeActivity extends BaseActivity {
    final static String TAG = HomeActivity.class.getSimpleName();
    SimpleDraweeView avatarView;
    private TextView titleText;
    private TextView subtitleText;
    private View unreadBadge;
    private ProfileRepository profileRepository;
    /**
     * When true, `onStart` hides both texts and plays the slide-in before asking for permissions.
     * It defaults to true unless the intent says otherwise, and is cleared in `onStop`.
     */
    private boolean animate;
    /**
     * Set only in the grant callback; later `onStart` calls use it to fetch the feedback notice
     * again.
     */
    boolean hasPermission = false;

    /**
     * Starts the home screen as the root of a fresh task, clearing any existing one, with the
     * entrance animation turned off.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("animate", false);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An instance reached with FLAG_ACTIVITY_BROUGHT_TO_FRONT closes at once, before any
        // layout or state reset happens.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.home_activity);

        // The stored flag stays false until the guide's enter button writes true, so the guide
        // opens over this screen on every create until then.
        Boolean isGuideFinish = (Boolean) UserSession.get("GUIDE_DATE", false);
        if (!isGuideFinish) {
            Intent guideIntent = WelcomeGuideActivity.createIntent(this);
            startActivity(guideIntent);
        }
        // Clears leftover editing state (the edit session, selected media and the capture manager)
        // each time the home screen is created.
        VideoEditManager.release();
        SelectedMediaList.clear();
        CaptureManager.getInstance().reset();
        if (getIntent() != null) {
            // A missing extra falls back to true, so only intents built by `createIntent` skip the
            // animation.
            animate = getIntent().getBooleanExtra("animate", true);
        } else {
            animate = true;
        }
        findViewById(R.id.bg);
        avatarView = (SimpleDraweeView) findViewById(R.id.avatar);
        titleText = (TextView) findViewById(R.id.title);
        subtitleText = (TextView) findViewById(R.id.subtitle);
        unreadBadge = findViewById(R.id.unread_badge);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The works screen is opened through `DebouncedProxy` rather than directly from
                // the click.
                DebouncedProxy.invokeWithoutBounce(new BounceTarget() {
                    @Override
                    public void execute() {
                        Intent worksIntent = WorksActivity.createIntent(HomeActivity.this);
                        startActivity(worksIntent);
                    }
                });
            }
        });
        FontCenter.getInstance().onUse();

        profileRepository = ProfileRepository.getInstance(
                ProfileRemoteDataSource.getInstance(), ProfileLocalDataSource.getInstance(App.instance));
    }

    /**
     * Requests three permissions in one call. On grant, the title gets a `HomeActionTouchListener`
     * with 0 and the subtitle one with 1, and the feedback notice is fetched. `permissionCallback`
     * and `tipDialog` are inherited fields.
     */
    final void requestStoragePermissions() {
        permissionCallback = new PermissionCallback() {
            @Override
            public void onGranted() {
                getTitleText(HomeActivity.this).setOnTouchListener(new HomeActionTouchListener(HomeActivity.this, 0));
                getSubtitleText(HomeActivity.this).setOnTouchListener(new HomeActionTouchListener(HomeActivity.this, 1));
                hasPermission = true;
                fetchFeedbackNotice();
            }

            @Override
            public void onDenied(String[] permissions) {
                TipDialog confirmDialog = null;
                // Only the first denied permission decides the outcome: a storage permission shows
                // the explanatory dialog, while a phone-state denial in first place shows nothing.
                if (permissions != null && permissions.length > 0) {
                    if (("android.permission.READ_EXTERNAL_STORAGE").equals(permissions[0])
                            || ("android.permission.WRITE_EXTERNAL_STORAGE").equals(permissions[0])) {
                            confirmDialog = new TipDialog(HomeActivity.this,
                                    getString(R.string.storage_permission_missing),
                                    getString(R.string.storage_permission_desc));
                        confirmDialog.callback = new BaseActivity.PermissionTipListener(HomeActivity.this);
                        tipDialog = confirmDialog;
                        tipDialog.show();
                    }
                }
            }
        };
        PermissionHelper requestManager = PermissionHelper.getInstance();
        requestManager.permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE"};
        requestManager.request(HomeActivity.this, permissionCallback);
    }

    /**
     * Skipped when there is no session id. The request runs on the io scheduler and its result is
     * delivered on the main thread, where completion refreshes the badge.
     */
    final void fetchFeedbackNotice() {
        // fetch feedback notice
        if (!TextUtils.isEmpty(UserSession.getSessionId())) {
            Observable feedbackNotice = App
                    .fetchFeedbackNotice()
                    .subscribeOn(Schedulers.io())
                    .observeOn(MainThreadScheduler.getInstance());
            Observable.subscribe(new FeedbackNoticeSubscriber<FeedbackNoticeResult>() {
                @Override
                public void doOnCompleted() {
                    updateBadgeVisibility();
                }
            }, feedbackNotice);
        }
    }

    final void updateBadgeVisibility() {
        // Any count above zero shows the badge; zero or less hides it and frees its layout space.
        if (App.instance.unreadFeedbackCount.get() > 0) {
            unreadBadge.setVisibility(View.VISIBLE);
        } else {
            unreadBadge.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (animate) {
            titleText.setVisibility(View.INVISIBLE);
            subtitleText.setVisibility(View.INVISIBLE);
            // The start offset is the title's bottom margin plus 110dp in pixels. For example, a
            // 20px margin on a density-2 screen gives 20 + 220 = 240px below the resting position.
            FrameLayout.LayoutParams titleTextLp = (FrameLayout.LayoutParams) titleText.getLayoutParams();
            int baseOffset = 0;
            if (titleTextLp != null) {
                baseOffset += titleTextLp.bottomMargin;
            }
            int offset = baseOffset + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics());
            titleText.setTranslationY(offset);
            subtitleText.setTranslationY(offset);
            // The title slides up for 400ms after a 200ms delay. When it starts, both texts become
            // visible and the subtitle begins its own 500ms slide after another 200ms. The
            // permission request waits for the subtitle to end, roughly 900ms after start.
            ViewAnimation titleAnimation = Animations.animate(titleText);
            titleAnimation.fillAfter = true;
            titleAnimation
                    .duration(400L)
                    .property("translationY", new float[]{0.0F})
                    .interpolator(new DecelerateInterpolator())
                    .startDelay(200L)
                    .startListener(new AnimationStartListener() {
                        @Override
                        public void onStart() {
                            getTitleText(HomeActivity.this).setVisibility(View.VISIBLE);
                            getSubtitleText(HomeActivity.this).setVisibility(View.VISIBLE);
                            Animations.animate(getSubtitleText(HomeActivity.this))
                                    .duration(500L)
                                    .property("translationY", new float[]{0.0F})
                                    .interpolator(new DecelerateInterpolator())
                                    .startDelay(200L)
                                    .endListener(new AnimationEndListener() {
                                        @Override
                                        public void onEnd() {
                                            requestStoragePermissions();
                                        }
                                    })
                                    .start();
                        }
                    })
                    .start();
        } else {
            // With no animation, permissions are requested straight away on every start.
            requestStoragePermissions();
        }

        VersionChecker.checkVersion(this, getSupportFragmentManager(), false);

        String userId = UserSession.getSessionId();
        if (!TextUtils.isEmpty(userId)) {
            // The profile is fetched on the io scheduler and applied on the main thread. Only a
            // non-empty avatar address replaces the current image.
            profileRepository.getProfile(userId).observeOn(MainThreadScheduler.getInstance()).subscribeOn(Schedulers.io()).subscribe(new RxObserver() {
                @Override
                public void onNext(Object o) {
                    Profile profile = (Profile) o;
                    if (profile != null && !TextUtils.isEmpty(profile.getAvator())) {
                        avatarView.setImageURI(profile.getAvator());
                    }
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    new StringBuilder("getUserInfo: onError, ").append(e != null ? e.toString() : "");
                    // Only a reachable server that rejected the request logs the user out. An
                    // offline device or an unreachable server keeps the session.
                    if (!(e instanceof UnknownHostException || e instanceof ConnectException
                            || e instanceof SocketTimeoutException)) {
                        UserSession.setSessionId("");
                        UserSession.setSessionId("");
                    }
                }
            });
        } else {
            // Without a session the avatar is cleared by giving it an empty address.
            avatarView.setImageURI("");
        }
        // Applies only to starts after an earlier grant; on the first start the fetch comes from
        // the grant callback instead.
        if(hasPermission) {
            fetchFeedbackNotice();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the shared unread count on every resume, so changes made while another screen
        // was on top appear on return.
        updateBadgeVisibility();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ensures later restarts of this instance skip the entrance animation.
        animate = false;
    }

    /**
     * Gives the anonymous callbacks above access to the private text views.
     */
    public static TextView getTitleText(final HomeActivity ctx) {
        return ctx.titleText;
    }

    public static TextView getSubtitleText(final HomeActivity ctx) {
        return ctx.subtitleText;
    }
}
