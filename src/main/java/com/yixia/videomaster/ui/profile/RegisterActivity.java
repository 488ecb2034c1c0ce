/*
 * Lets a new user finish signing up by editing the nickname, gender and avatar pre-filled from a
 * Profile, then submitting them with a registration token. Both values arrive through createIntent
 * and are kept across recreation, and the screen closes if either is missing. Submitting first
 * checks the nickname on the server and calls register only after a non-negative result. Both
 * calls run on the io scheduler and deliver results on the main thread. Picking an avatar fetches
 * an upload token, uploads the file and stores the returned URL in the profile, which register
 * later sends.
 */
package com.yixia.videomaster.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.profile.CheckNameResult;
import com.yixia.videomaster.data.api.profile.Profile;
import com.yixia.videomaster.data.api.profile.ProfileLocalDataSource;
import com.yixia.videomaster.data.api.profile.ProfileRemoteDataSource;
import com.yixia.videomaster.data.api.profile.ProfileRepository;
import com.yixia.videomaster.data.api.profile.RegisterResult;
import com.yixia.videomaster.data.api.upload.QiniuTokenRemoteDataSource;
import com.yixia.videomaster.data.api.upload.TokenResult;
import com.yixia.videomaster.ui.profile.image.ImageSelectActivity;
import com.yixia.videomaster.widget.LoadingButton;
import com.yixia.videomaster.widget.profile.HintEditTextView;
import com.yixia.videomaster.widget.profile.HintTextView;
import com.yixia.videomaster.widget.profile.ProfileView;

import java.net.ConnectException;
import java.net.UnknownHostException;

import rx.schedulers.Schedulers;

import unnamed.BaseActivity;
import unnamed.GenderPopupMenu;
import unnamed.OnGenderSelectedListener;
import unnamed.UploadCompletionListener;
import unnamed.Uploader;
import unnamed.UserSession;
import unnamed.RxObserver;
import unnamed.MainThreadScheduler;

/**
 * 注册流程页面，设置头像和昵称，然后整注册。
 */

public class RegisterActivity extends BaseActivity {
    /**
     * Log tag used by the error handlers below.
     */
    static final String TAG = RegisterActivity.class.getSimpleName();

    // 用户资料。
    Profile profile;
    // 头像。
    ProfileView avatarView;
    // 昵称。
    HintEditTextView nicknameView;
    // 性别。
    HintTextView genderView;

    // 确定。
    LoadingButton submitButton;

    /**
     * Built in onCreate once profile and token are known, and used for both the nickname check and
     * register.
     */
    ProfileRepository profileRepository;
    // 注册票据。
    String regToken;

    /**
     * Both extras are required; onCreate finishes immediately if either the profile or the token
     * is null.
     */
    public static Intent createIntent(Context context, Profile profile, String regToken){
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("profile", profile);
        intent.putExtra("reg_token", regToken);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_register);

        setToolbarFlags(1016);
        setTitle(getString(R.string.register_title));

        // After recreation the saved state takes priority, so gender or avatar changes made on
        // this screen are kept instead of being reloaded from the intent.
        if (savedInstanceState == null) {
            profile = (Profile) getIntent().getParcelableExtra("profile");
            regToken = getIntent().getStringExtra("reg_token");
        } else {
            profile = savedInstanceState.getParcelable("profile");
            regToken = savedInstanceState.getString("reg_token");
        }

        if(profile == null || regToken == null){
            finish();
            return;
        }

        // Must come after the null check, since the click handlers below rely on this repository
        // and on profile.
        profileRepository = ProfileRepository.getInstance(ProfileRemoteDataSource.getInstance(), ProfileLocalDataSource.getInstance(this));

        nicknameView = (HintEditTextView) findViewById(R.id.nickname);
        genderView = (HintTextView) findViewById(R.id.gender);
        avatarView = (ProfileView) findViewById(R.id.avatar);
        submitButton = (LoadingButton) findViewById(R.id.submit);

        String nickname = profile.getNickname();
        // Fills the editable field when it exists, and also sets rawText and the label directly so
        // both show the pre-filled nickname.
        if (nicknameView.editText != null) {
            nicknameView.editText.setText(nickname);
        }
        nicknameView.rawText = nickname;
        nicknameView.textView.setText(nicknameView.rawText);

        // Gender code 1 shows as man; any other value, including the 2 set by the menu, shows as
        // woman.
        genderView.setValue(profile.getGender() == 1 ? getString(R.string.reg_man) : getString(R.string.reg_woman));
        genderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new menu. Its listener writes the code (1 for male, 2 for
                // female) into the profile, and register later sends that code as a string.
                GenderPopupMenu popupMenuView = new GenderPopupMenu(RegisterActivity.this);
                popupMenuView.listener = new OnGenderSelectedListener() {
                    @Override
                    public void onMaleSelected() {
                        profile.setGender(1);
                        genderView.setValue(getString(R.string.reg_man));
                    }

                    @Override
                    public void onFemaleSelected() {
                        profile.setGender(2);
                        genderView.setValue(getString(R.string.reg_woman));
                    }
                };
                // The menu is shown only if its popup was created.
                if (popupMenuView.popup != null) {
                    popupMenuView.popup.show();
                }
            }
        });

        avatarView.setAvatar(profile.getAvator());
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 0. onActivityResult does not check the code and acts on any
                // RESULT_OK.
                startActivityForResult(ImageSelectActivity.createIntent(RegisterActivity.this), 0);
                overridePendingTransition(R.anim.slide_right_2_center, 0);
            }
        });

        submitButton.showText(getString(R.string.reg_button_submit));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears any earlier error before validating again.
                nicknameView.resetHint();
                // An empty nickname is rejected locally, with no network call, and the hint turns
                // red (255, 87, 87).
                if (TextUtils.isEmpty(nicknameView.getRawText())) {
                    nicknameView.setError(getResources().getString(R.string.reg_hint_limit));
                    nicknameView.changeHintTextColor(Color.argb(255, 255, 87, 87));
                } else {
                    // 显示加载动画。
                    submitButton.setEnabled(false);
                    String processingText = getString(R.string.reg_button_processing);
                    // The spinner and processing text are shown only when the button's inner views
                    // exist.
                    if (submitButton.loadingView != null && submitButton.textView != null) {
                        submitButton.loadingView.setVisibility(View.VISIBLE);
                        AnimationDrawable animation = (AnimationDrawable) submitButton.loadingView.getDrawable();
                        if (animation != null) {
                            animation.start();
                        }
                        submitButton.textView.setText(processingText);
                    }
                    // subscribeOn moves the request to the io pool, while observeOn delivers the
                    // callbacks on the main thread, so the view updates inside them happen on the
                    // UI thread.
                    profileRepository.checkNickname(nicknameView.getRawText())
                            .observeOn(MainThreadScheduler.getInstance())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new RxObserver() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.e(TAG, e != null ? e.toString() : "");
                                    // A toast appears only for connection or unknown-host errors;
                                    // any other error just restores the button.
                                    if (e instanceof ConnectException || e instanceof UnknownHostException) {
                                        Toast.makeText(App.context, R.string.err_network_unavailable, Toast.LENGTH_SHORT).show();
                                    }
                                    submitButton.setEnabled(true);
                                    submitButton.showText(getString(R.string.reg_button_submit));
                                }

                                @Override
                                public void onNext(Object o) {
                                    CheckNameResult checkNameResult = (CheckNameResult) o;
                                    // A negative result means the name was refused, and the
                                    // server's message is shown under the field. A null result is
                                    // reported as a network problem. A result of zero or more goes
                                    // on to register.
                                    if (checkNameResult == null || checkNameResult.result < 0) {
                                        if (checkNameResult == null) {
                                            nicknameView.setError(getString(R.string.reg_hint_network));
                                        } else {
                                            nicknameView.setError(checkNameResult.errMsg);
                                        }
                                        nicknameView.changeHintTextColor(Color.argb(255, 255, 87, 87));
                                        submitButton.setEnabled(true);
                                        submitButton.showText(getString(R.string.reg_button_submit));
                                    } else {
                                        // Register sends the type and gender as strings, the
                                        // avatar URL (possibly replaced by an upload), the checked
                                        // nickname and the token.
                                        profileRepository.register(String.valueOf(profile.getRegisterType()),
                                                profile.getAvator(),
                                                String.valueOf(profile.getGender()),
                                                nicknameView.getRawText(),
                                                regToken)
                                                .observeOn(MainThreadScheduler.getInstance())
                                                .subscribeOn(Schedulers.io())
                                                .subscribe(new RxObserver() {
                                                    @Override
                                                    public void onCompleted() {

                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        // A failed register call restores the button so the
                                                        // user can submit again.
                                                        submitButton.setEnabled(true);
                                                        submitButton.showText(getString(R.string.reg_button_submit));
                                                        Toast.makeText(App.context, R.string.reg_failed, Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onNext(Object o) {
                                                        RegisterResult registerResult = (RegisterResult) o;
                                                        // Missing data counts as failure; the server's
                                                        // message is shown if there is one, otherwise a
                                                        // generic one.
                                                        if (registerResult == null || registerResult.data == null) {
                                                            submitButton.setEnabled(true);
                                                            submitButton.showText(getString(R.string.reg_button_submit));
                                                            Toast.makeText(App.context, registerResult != null && !TextUtils.isEmpty(registerResult.errMsg) ? registerResult.errMsg : getString(R.string.reg_failed), Toast.LENGTH_SHORT).show();
                                                            return;
                                                        }
                                                        // A non-empty errMsg counts as failure even when
                                                        // data is present.
                                                        if (!TextUtils.isEmpty(registerResult.errMsg)) {
                                                            submitButton.setEnabled(true);
                                                            submitButton.showText(getString(R.string.reg_button_submit));
                                                            Toast.makeText(App.context, registerResult.errMsg, Toast.LENGTH_SHORT).show();
                                                            return;
                                                        }
                                                        // The session id is stored both globally and in the
                                                        // profile. setResult hands back the launch intent
                                                        // itself, whose extras hold the profile as it was
                                                        // when this screen started.
                                                        UserSession.setSessionId(registerResult.data.sess_id);
                                                        profile.setSess_id(registerResult.data.sess_id);
                                                        setResult(Activity.RESULT_OK, getIntent());
                                                        finish();
                                                    }
                                                });
                                    }
                                }
                            });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is handled, and data is expected to carry the chosen image path under the
        // avatar key.
        if (resultCode == Activity.RESULT_OK) {
            final String avatarPath = data.getStringExtra("avatar");
            // The avatar upload takes two steps: first fetch an upload token for the register
            // scene, then upload the local file with the returned key and token.
            QiniuTokenRemoteDataSource.getInstance().getToken(regToken, "register")
                    .observeOn(MainThreadScheduler.getInstance())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new RxObserver() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed token fetch leaves the current avatar unchanged; a toast
                            // appears only for connection or unknown-host errors.
                            Log.e(TAG, "getToken, onError: " + (e != null ? e.toString() : ""));
                            if (e instanceof ConnectException || e instanceof UnknownHostException) {
                                Toast.makeText(App.context, R.string.err_network_unavailable, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            final TokenResult t = (TokenResult) o;
                            // With no token data, nothing is uploaded and no message is shown.
                            if (t == null || t.data == null) {
                                return;
                            }
                            Uploader.uploadFile(t.data.file_key, t.data.token, avatarPath, new UploadCompletionListener() {
                                @Override
                                public void onSuccess() {
                                    // The profile takes the new URL only after a successful
                                    // upload, so a failed upload leaves the earlier avatar in
                                    // place for register.
                                    avatarView.setAvatar(t.data.file_url);
                                    profile.setAvator(t.data.file_url);
                                }

                                @Override
                                public void onFailure() {
                                    Toast.makeText(RegisterActivity.this, R.string.err_media_process_failure, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the profile as edited, so gender and avatar changes survive recreation along with
        // the token.
        outState.putParcelable("profile", profile);
        outState.putString("reg_token", regToken);
    }
}
