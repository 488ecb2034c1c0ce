package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.videomaster.R;
import com.yixia.videomaster.widget.Toolbar;

/**
 * Base of the app's screens. Hosts the title bar (a Toolbar with id title_bar in the content, if
 * the layout has one; toolbar stays null otherwise), routes its buttons to the listeners set here
 * and hands runtime permission results to PermissionHelper.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Title bar parts that setToolbarFlags hides, one bit each, as the screens' values use them:
     * 1016 keeps the back button and the title, 1008 adds the right buttons; the editor's 818
     * keeps back, right buttons, tabs and selector, the download screen's 946 back, right buttons
     * and tabs, capture's 434 back, right buttons, tabs and the camera's mixture selector (tabs
     * with no items take no room). Bits 2 and 8 hide nothing. The action button shows only when a
     * screen asks for it (setHelpListener, showToolbarAction).
     */
    static final int FLAG_HIDE_BACK = 1;
    static final int FLAG_HIDE_TITLE = 1 << 1;
    /** The right buttons: the menu (done) button that confirms, and the right icon. */
    static final int FLAG_HIDE_RIGHT = 1 << 3;
    static final int FLAG_HIDE_PROGRESS = 1 << 4;
    static final int FLAG_HIDE_LEFT_TEXT = 1 << 5;
    static final int FLAG_HIDE_TABS = 1 << 6;
    static final int FLAG_HIDE_SELECTOR = 1 << 7;
    static final int FLAG_HIDE_MIXTURE_SELECTOR = 1 << 9;

    public PermissionCallback permissionCallback;
    /** The tip shown when a permission is refused. */
    public TipDialog tipDialog;
    /** When true (the default) the status bar is translucent; set it before super.onCreate. */
    protected boolean translucentStatusBar = true;
    public Toolbar toolbar;
    private CharSequence toolbarTitle;
    private int titleIcon;
    private int toolbarFlags = -1;
    /** Whether the screen gives the right icon something to do; until then it stays hidden. */
    private boolean rightUsed;
    private BackListener backListener;
    private DismissCallback dismissCallback;
    private ExitConfirmCallback exitConfirmCallback;
    private Consumer<Object> resultConsumer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (translucentStatusBar) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initToolbar();
    }

    /**
     * Finds the title bar in the content and applies the title, flags and listeners set so far.
     * The flags go only to a title bar that hasn't had them, so that a part the screen showed or
     * hid since stays so.
     */
    public void initToolbar() {
        Toolbar found = (Toolbar) findViewById(R.id.title_bar);
        boolean fresh = found != toolbar;
        toolbar = found;
        if (toolbar == null) {
            return;
        }
        if (toolbarTitle != null) {
            toolbar.setTitle(toolbarTitle, titleIcon);
        }
        if (toolbarFlags != -1 && fresh) {
            setToolbarFlags(toolbarFlags);
        }
        toolbar.menuListener = exitConfirmCallback;
        applyBackListener();
    }

    /**
     * Shows or hides the title bar's parts: each FLAG_HIDE_* bit that is set hides its part, each
     * bit that is clear shows it.
     */
    public void setToolbarFlags(int flags) {
        toolbarFlags = flags;
        if (toolbar == null) {
            return;
        }
        show(toolbar.backButton, flags, FLAG_HIDE_BACK);
        show(toolbar.titleView, flags, FLAG_HIDE_TITLE);
        show(toolbar.leftIcon, flags, FLAG_HIDE_RIGHT);
        show(toolbar.rightIcon, rightUsed ? flags : flags | FLAG_HIDE_RIGHT, FLAG_HIDE_RIGHT);
        show(toolbar.findViewById(R.id.toolbar_progress), flags, FLAG_HIDE_PROGRESS);
        show(toolbar.leftText, flags, FLAG_HIDE_LEFT_TEXT);
        show(toolbar.tabLayout, flags, FLAG_HIDE_TABS);
        show(toolbar.selectorView, flags, FLAG_HIDE_SELECTOR);
        show(toolbar.mixtureSelectorView, flags, FLAG_HIDE_MIXTURE_SELECTOR);
    }

    private static void show(View view, int flags, int flag) {
        if (view != null) {
            view.setVisibility((flags & flag) != 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        toolbarTitle = title;
        if (toolbar != null) {
            toolbar.setTitle(title, titleIcon);
        }
    }

    /**
     * Draws img at the right of the title; 0 removes it. A screen that gives its title an icon
     * shows its title, whatever its flags say.
     */
    public void setTitleIcon(int img) {
        titleIcon = img;
        if (toolbar != null) {
            toolbar.setTitle(toolbar.titleView.getText(), img);
            toolbar.titleView.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleIconVisibility(int visibility) {
        if (toolbar != null) {
            toolbar.setTitle(toolbar.titleView.getText(), visibility == View.VISIBLE ? titleIcon : 0);
        }
    }

    public void setNavigationIcon(int res) {
        setImage(toolbar == null ? null : toolbar.backButton, res);
    }

    public void setLeftIcon(int res) {
        setImage(toolbar == null ? null : toolbar.leftIcon, res);
    }

    public void setRightIcon(int res) {
        setImage(toolbar == null ? null : toolbar.rightIcon, res);
    }

    private static void setImage(ImageView view, int res) {
        if (view != null) {
            view.setImageResource(res);
        }
    }

    public void showNavigationButton() {
        setVisible(toolbar == null ? null : toolbar.backButton, true);
    }

    public void showMenuButton() {
        setVisible(toolbar == null ? null : toolbar.leftIcon, true);
    }

    /** Shows the menu (done) button, the one that confirms the screen. */
    public void showRightButton() {
        setVisible(toolbar == null ? null : toolbar.leftIcon, true);
    }

    public void hideRightButton() {
        setVisible(toolbar == null ? null : toolbar.leftIcon, false);
    }

    /** Shows the right icon, whose FinishCallback a screen enables once it has what it needs. */
    public void enableFinishAction() {
        setVisible(toolbar == null ? null : toolbar.rightIcon, true);
    }

    /** A picking screen's selection became empty: its confirm (menu) button goes away. */
    public void onSelectionEmpty() {
        setVisible(toolbar == null ? null : toolbar.leftIcon, false);
    }

    /** A picking screen's selection holds items: its confirm (menu) button shows. */
    public void onSelectionNotEmpty() {
        setVisible(toolbar == null ? null : toolbar.leftIcon, true);
    }

    public void showToolbarAction() {
        setVisible(toolbar == null ? null : toolbar.actionButton, true);
    }

    public void hideToolbarAction() {
        setVisible(toolbar == null ? null : toolbar.actionButton, false);
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setToolbarBackground(Drawable background) {
        if (toolbar != null) {
            toolbar.container.setBackgroundDrawable(background);
        }
    }

    public Toolbar getToolbarView() {
        return toolbar;
    }

    public TextView getTitleView() {
        return toolbar == null ? null : toolbar.titleView;
    }

    /** The right icon, for a screen that handles its taps itself. */
    public View getRightView() {
        useRightIcon();
        return toolbar == null ? null : toolbar.rightIcon;
    }

    /** The screen first gives the right icon a job: it shows unless the flags hide it. */
    private void useRightIcon() {
        if (!rightUsed && toolbar != null && toolbarFlags != -1) {
            show(toolbar.rightIcon, toolbarFlags, FLAG_HIDE_RIGHT);
        }
        rightUsed = true;
    }

    /** The title bar's back button calls listener; without one it finishes the screen. */
    public void setBackListener(BackListener listener) {
        backListener = listener;
        applyBackListener();
    }

    /** Called by the title bar's back button when no BackListener is set. */
    public void setDismissCallback(DismissCallback callback) {
        dismissCallback = callback;
        applyBackListener();
    }

    private void applyBackListener() {
        if (toolbar == null) {
            return;
        }
        if (backListener == null && dismissCallback != null) {
            toolbar.backListener = new BackListener() {
                @Override
                public void onBack() {
                    dismissCallback.onDismiss();
                }
            };
        } else {
            toolbar.backListener = backListener;
        }
    }

    /** The title bar's right icon calls callback; with no image of its own it reads "Next". */
    public void setFinishCallback(final FinishCallback callback) {
        if (toolbar != null) {
            if (toolbar.rightIcon.getDrawable() == null) {
                toolbar.rightIcon.setImageResource(R.drawable.ic_title_next);
            }
            useRightIcon();
            toolbar.rightListener = new RightActionListener() {
                @Override
                public void onRightClick() {
                    callback.onFinish();
                }
            };
        }
    }

    /** Shows the title bar's action button as a help button that calls callback. */
    public void setHelpListener(final FinishCallback callback) {
        if (toolbar != null) {
            toolbar.actionButton.setImageResource(R.drawable.ic_title_help);
            toolbar.actionButton.setVisibility(View.VISIBLE);
            toolbar.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onFinish();
                }
            });
        }
    }

    /** Marks the title bar's right (download history) button with a dot, or takes the dot away. */
    public void setDownloadDotVisible(boolean visible) {
        useRightIcon();
        if (toolbar != null) {
            toolbar.rightIcon.setActivated(visible);
        }
    }

    /**
     * The title bar's menu (done) button and left text call callback; with no image of its own
     * the button reads "Done".
     */
    public void setExitConfirmCallback(ExitConfirmCallback callback) {
        exitConfirmCallback = callback;
        if (toolbar != null) {
            toolbar.menuListener = callback;
            if (toolbar.leftIcon.getDrawable() == null) {
                toolbar.leftIcon.setImageResource(R.drawable.ic_title_done);
            }
        }
    }

    /** Told the data (may be null) of each result of the screens this one started. */
    public void setResultConsumer(Consumer<Object> consumer) {
        resultConsumer = consumer;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultConsumer != null) {
            resultConsumer.accept(data);
        }
    }

    /** A screen's preview player has loaded its project; screens that show one extend this. */
    public void onLoadFinished() {
    }

    /** Hides the screen's loading view (id loading_view), when its layout has one. */
    public void hideLoading() {
        View loading = findViewById(R.id.loading_view);
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }

    /** Playback of a screen's preview completed; screens that play one extend this. */
    public void onCompletion() {
    }

    /**
     * Keeps the screen full: hides the navigation bar again, e.g. after the soft keyboard or a
     * touch brought it back.
     */
    public void updateSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** Hands the user's answer to the pending PermissionHelper request. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Answers the missing-permission tip: confirm opens this app's system settings page, where the
     * permission can be granted; cancel closes the screen.
     */
    public static final class PermissionTipListener implements TipDialogListener {
        final Activity activity;

        public PermissionTipListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onConfirm() {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }

        @Override
        public void onCancel() {
            activity.finish();
        }
    }
}
