/*
 * Full-screen host with hidden system bars that shows a login dialog fragment. It closes itself
 * when login ends, when the dialog is dismissed, when back is pressed or when a touch is released.
 * In onStart, unless a login has started, it shows ProfileLoginFragment and wires its callbacks.
 * Starting a WeChat, QQ or Weibo login sets loggedIn, closes the dialog without firing its finish
 * listener and shows a loading dialog; onLoginEnded finishes the activity and closes both dialogs.
 * loginDialog is the one loading dialog shared by these callbacks, which read it through
 * getLoginDialog.
 */
package com.yixia.videomaster.ui.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.yixia.videomaster.R;

import unnamed.BaseActivity;
import unnamed.LoginAppListener;
import unnamed.DialogCallback;
import unnamed.LoadingDialogFragment;
import unnamed.LoginViewCallback;
import unnamed.ProfileLoginFragment;

public class LoginActivity extends BaseActivity {

    private static final String LOG_TAG = LoginActivity.class.getSimpleName();

    public static String getLogTag() {

        return LOG_TAG;
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    private View decorView;


    LoadingDialogFragment loginDialog;

    /**
     * Static accessor that the anonymous callbacks use to read loginDialog.
     */
    public static LoadingDialogFragment getLoginDialog(LoginActivity loginActivity) {

        return loginActivity.loginDialog;
    }

    /**
     * Set once a third-party login starts, so a later onStart does not show the login dialog
     * again.
     */
    boolean loggedIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // Kept for hideSystemUi, which does nothing until this is set.
        decorView = getWindow().getDecorView();
        hideSystemUi();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!loggedIn) {
            final ProfileLoginFragment dialog = ProfileLoginFragment.newInstance();
            // Dismissing the dialog any other way ends the activity with no animation. The login
            // callbacks clear this listener before they dismiss it, so the activity stays open
            // while login runs.
            dialog.onDismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    LoginActivity.this.finish();
                    LoginActivity.this.overridePendingTransition(0, 0);
                }
            };
            dialog.loginListener = new LoginAppListener(this);
            dialog.viewCallback = new LoginViewCallback() {
                @Override
                public void onWeChatLoginStarted() {
                    // Marks login as started before dismissing, so a later onStart skips the login
                    // dialog.
                    loggedIn = true;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.onDismissListener = null;
                        dialog.dismiss();
                    }
                    // A new loading dialog is built only when none exists or the current one is
                    // not showing. Its message is set once its view has been created.
                    if (LoginActivity.getLoginDialog(LoginActivity.this) == null || !LoginActivity.getLoginDialog(LoginActivity.this).isShowing()) {
                        LoginActivity.this.loginDialog = new LoadingDialogFragment();
                        LoginActivity.this.loginDialog.listener = new DialogCallback() {
                            @Override
                            public void onCreated() {
                                LoginActivity.getLoginDialog(LoginActivity.this).setMessage(getResources().getString(2131165290));
                            }
                        };
                    }
                    LoginActivity.getLoginDialog(LoginActivity.this).show(getSupportFragmentManager(), "login.dialog.processing");
                }

                @Override
                public void onQqLoginStarted() {
                    // Same steps as onWeChatLoginStarted.
                    loggedIn = true;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.onDismissListener = null;
                        dialog.dismiss();
                    }
                    if (LoginActivity.getLoginDialog(LoginActivity.this) == null || !LoginActivity.getLoginDialog(LoginActivity.this).isShowing()) {
                        LoginActivity.this.loginDialog = new LoadingDialogFragment();
                        LoginActivity.this.loginDialog.listener = new DialogCallback() {
                            @Override
                            public void onCreated() {
                                LoginActivity.getLoginDialog(LoginActivity.this).setMessage(getResources().getString(2131165290));
                            }
                        };
                    }
                    LoginActivity.getLoginDialog(LoginActivity.this).show(getSupportFragmentManager(), "login.dialog.processing");
                }

                @Override
                public void onWeiboLoginStarted() {
                    // Same steps as onWeChatLoginStarted.
                    loggedIn = true;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.onDismissListener = null;
                        dialog.dismiss();
                    }
                    if (LoginActivity.getLoginDialog(LoginActivity.this) == null || !LoginActivity.getLoginDialog(LoginActivity.this).isShowing()) {
                        LoginActivity.this.loginDialog = new LoadingDialogFragment();
                        LoginActivity.this.loginDialog.listener = new DialogCallback() {
                            @Override
                            public void onCreated() {
                                LoginActivity.getLoginDialog(LoginActivity.this).setMessage(getResources().getString(2131165290));
                            }
                        };
                    }
                    LoginActivity.getLoginDialog(LoginActivity.this).show(getSupportFragmentManager(), "login.dialog.processing");
                }

                @Override
                public void onLoginEnded() {
                    // Finishes first, then closes whichever dialogs are showing. The loading
                    // dialog reference is dropped only when that dialog was showing.
                    LoginActivity.this.finish();
                    LoginActivity.this.overridePendingTransition(0, 0);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (LoginActivity.getLoginDialog(LoginActivity.this) != null && LoginActivity.getLoginDialog(LoginActivity.this).isShowing()) {
                        LoginActivity.getLoginDialog(LoginActivity.this).dismiss();
                        LoginActivity.this.loginDialog = null;
                    }
                }

                @Override
                public void onServerLoginStarted() {
                    // This callback does not set loggedIn, unlike the third-party ones. It creates
                    // and shows a loading dialog only when none exists yet, so an existing hidden
                    // one is left alone.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.onDismissListener = null;
                        dialog.dismiss();
                    }
                    if (LoginActivity.getLoginDialog(LoginActivity.this) == null) {
                        LoginActivity.this.loginDialog = new LoadingDialogFragment();
                        LoginActivity.this.loginDialog.listener = new DialogCallback() {
                            @Override
                            public void onCreated() {
                                LoginActivity.getLoginDialog(LoginActivity.this).setMessage(getResources().getString(2131165290));
                            }
                        };
                        LoginActivity.getLoginDialog(LoginActivity.this).show(getSupportFragmentManager(), "login.dialog.processing");
                    }
                }
            };
            // The tag names the login dialog in the fragment manager.
            dialog.show(getSupportFragmentManager(), "app_list_dialog_fragment");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        loggedIn = false;
    }

    @Override
    public void onBackPressed() {
        this.finish();
        // Closes with no transition animation.
        this.overridePendingTransition(0, 0);
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Applies the flags again whenever focus returns, so the bars hide again after they were
        // revealed.
        if (hasFocus) {
            hideSystemUi();
        }
    }

    private void hideSystemUi() {
        if (decorView != null) {
            // Immersive full screen: the layout extends under the status and navigation bars and
            // both bars are hidden. SYSTEM_UI_FLAG_IMMERSIVE keeps them hidden until the user
            // swipes from an edge.
            decorView
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any gesture whose last pointer lifts (ACTION_UP) finishes the activity. The event is
        // still dispatched, so the views under it receive it too.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            this.finish();
            this.overridePendingTransition(0, 0);
        }
        return super.dispatchTouchEvent(ev);
    }
}
