/*
 * Settings screen that hosts an about fragment and a logout entry, shown only when UserSession
 * reports a non-empty session id. Tapping that entry opens a ConfirmDialog; confirming runs the
 * repository logout for the session id captured in onCreate. A result of 1 hides the entry and
 * sets the app's loginState to 0. Other results and connection failures show a toast.
 */
package com.yixia.videomaster.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.Result;
import com.yixia.videomaster.data.api.profile.ProfileLocalDataSource;
import com.yixia.videomaster.data.api.profile.ProfileRemoteDataSource;
import com.yixia.videomaster.data.api.profile.ProfileRepository;

import rx.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.UnknownHostException;

import unnamed.AboutFragment;
import unnamed.BaseActivity;
import unnamed.ConfirmDialog;
import unnamed.ConfirmListener;
import unnamed.DrawableLoader;
import unnamed.RxObserver;
import unnamed.ExitConfirmCallback;
import unnamed.FragmentUtils;
import unnamed.MainThreadScheduler;
import unnamed.UserSession;

public class SettingActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    static final String TAG = SettingActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_activity);
        setToolbarFlags(1016);
        setTitle(getString(2131165386));
        setToolbarBackground(DrawableLoader.getDrawable(this, 2131492964));
        showRightButton();
        initToolbar();
        // Confirming exit just finishes this screen.
        setExitConfirmCallback(new ExitConfirmCallback() {

            @Override
            public void onConfirm() {
                SettingActivity.this.finish();
            }

        });

        final View tokenLayout = findViewById(R.id.settings_logout);
        AboutFragment mCurrentFragment = AboutFragment.newInstance();
        // The about fragment is added into R.id.settings_about_content each time onCreate runs.
        FragmentUtils.addFragment(getSupportFragmentManager(), mCurrentFragment, R.id.settings_about_content);
        // 如果没有登陆就不展示退出登录按钮
        final String sessionId = UserSession.getSessionId();
        if (!TextUtils.isEmpty(sessionId)) {
            tokenLayout.setVisibility(View.VISIBLE);
            tokenLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(SettingActivity.this);
                    confirmDialog.listener = new ConfirmListener() {

                        @Override
                        public void onConfirm() {
                            logout(sessionId);
                        }

                        private void logout(String sessionId) {
                            ProfileRepository.getInstance(ProfileRemoteDataSource.getInstance(), ProfileLocalDataSource.getInstance(App.instance))
                                    .logout(sessionId).observeOn(MainThreadScheduler.getInstance())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new RxObserver() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            new StringBuilder("logout, onError: ").append(e != null ? e.toString() : "");
                                            // Only ConnectException and UnknownHostException
                                            // produce a toast; other errors end silently and leave
                                            // the entry visible.
                                            if (e instanceof ConnectException || e instanceof UnknownHostException) {
                                                Toast.makeText(App.instance, 2131165469, Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onNext(Object o) {
                                            Result result = (Result) o;
                                            // A null result or any result other than 1 keeps the
                                            // user shown as logged in and shows a failure toast.
                                            if (result != null && result.result == 1) {
                                                tokenLayout.setVisibility(View.GONE);
                                                App.instance.loginState.set(0);
                                            } else {
                                                Toast.makeText(App.instance, 2131165357, Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                    });
                        }

                    };
                    // The dialog is shown only when ConfirmDialog has created its inner dialog;
                    // otherwise the tap does nothing.
                    if (confirmDialog.dialog != null) {
                        confirmDialog.dialog.show();
                    }
                }
            });
        } else {
            tokenLayout.setVisibility(View.GONE);
        }
    }

}
