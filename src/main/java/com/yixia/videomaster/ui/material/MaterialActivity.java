/*
 * A screen that runs a local HTTP server for material transfer and shows how many videos, music
 * tracks and fonts are stored and how large they are. It also links to their list screens and a
 * help page. A MaterialServerReceiver, registered in onCreate and unregistered in onDestroy, holds
 * the service intent and reports status changes. MaterialHelper reloads the three statistics on
 * each resume, and the results come back through the update callbacks. serviceRunning decides
 * which way the action button toggles, and the pop_up flag picks the navigation icon and exit
 * animations.
 */
package com.yixia.videomaster.ui.material;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.MusicSelectParam;
import com.yixia.videomaster.ui.common.WebViewActivity2;

import unnamed.ClickAction;
import unnamed.ClickDispatcher;
import unnamed.AlertDialogFragment;
import unnamed.BaseActivity;
import unnamed.DataListener;
import unnamed.DismissCallback;
import unnamed.FinishCallback;
import unnamed.FormatUtil;
import unnamed.MaterialHelper;
import unnamed.NetworkMonitor;
import unnamed.MaterialServerReceiver;
import unnamed.PermissionHelper;
import unnamed.ServerStatusListener;
import unnamed.ToastUtil;

/**
 * 素材传播
 */
public class MaterialActivity extends BaseActivity implements View.OnClickListener, ServerStatusListener, DataListener {

    private View videoButton;
    private View musicButton;
    private View fontButton;

    private TextView videoStatusText;
    private TextView musicStatusText;
    private TextView fontStatusText;

    public View pendingView;
    public View serverView;
    private TextView guideText;
    private TextView helpText;
    private TextView addressText;
    private Button actionButton;

    /**
     * True when the screen is started through newIntent, which always sets the extra. Other
     * intents default to false.
     */
    boolean popUp;

    private NetworkMonitor networkMonitor;
    private MaterialServerReceiver receiver;
    public MaterialHelper transferHelper;
    /**
     * Set true once the server is started from the action button. It decides whether a click stops
     * or starts the server and whether onDestroy stops it.
     */
    public boolean serviceRunning = false;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, MaterialActivity.class);
        intent.putExtra("pop_up", true);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material);
        setToolbarFlags(1016);

        initToolbar();
        setTitle(getString(R.string.material_transfer));
        setFinishCallback(new FinishCallback() {
            @Override
            public void onFinish() {
            }
        });

        // Saved state takes precedence over the intent, so a recreated activity keeps the flag
        // that onSaveInstanceState wrote.
        if (savedInstanceState != null) {
            popUp = savedInstanceState.getBoolean("pop_up");
        } else {
            Intent intent = getIntent();
            popUp = intent.getBooleanExtra("pop_up", false);
        }

        if (popUp) {
            setNavigationIcon(R.drawable.seletor_back_save_button_gray);
        }


        MusicSelectParam.setSelectMusicType(0);

        // 初始化网络监听器
        networkMonitor = new NetworkMonitor(this, this);

        // 初始化广播器
        receiver = new MaterialServerReceiver(this);
        // Only broadcasts with this action reach the receiver. Registration goes through the
        // receiver's own context and is skipped when that context is null.
        IntentFilter filter = new IntentFilter("com.videomaster.andserver.receiver");
        if (receiver.context != null) {
            receiver.context.registerReceiver(receiver, filter);
        }

        videoButton = findViewById(R.id.material_button_video_list);
        videoButton.setOnClickListener(this);

        musicButton = findViewById(R.id.material_button_music_list);
        musicButton.setOnClickListener(this);

        fontButton = findViewById(R.id.material_button_font_list);
        fontButton.setOnClickListener(this);

        videoStatusText = (TextView) findViewById(R.id.material_text_video_status);
        musicStatusText = (TextView) findViewById(R.id.material_text_music_status);
        fontStatusText = (TextView) findViewById(R.id.material_text_font_status);

        pendingView = findViewById(R.id.service_idle);
        serverView = findViewById(R.id.service_running);

        guideText = (TextView) findViewById(R.id.material_text_guide);
        guideText.setOnClickListener(this);

        helpText = (TextView) findViewById(R.id.material_text_help);
        helpText.setOnClickListener(this);

        addressText = (TextView) findViewById(R.id.service_address);

        actionButton = (Button) findViewById(R.id.service_action);
        actionButton.setOnClickListener(this);
        // onResume asks this helper to load the font, music and video statistics every time the
        // screen comes back to the front.
        transferHelper = new MaterialHelper(this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("pop_up", popUp);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Finishes the screen and picks the exit animation by popUp: slide down for pop-up
        // launches, and the slide-right pair otherwise, the same choice onBackPressed makes.
        setDismissCallback(new DismissCallback() {
            @Override
            public void onDismiss() {
                finish();
                if (popUp) {
                    overridePendingTransition(0, R.anim.activity_push_down_out);
                } else {
                    overridePendingTransition(R.anim.activity_leave_from_slow, R.anim.activity_push_right_out);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (transferHelper != null) {
            transferHelper.loadFontStats();
            transferHelper.loadMusicStats();
            transferHelper.loadVideoStats();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity first, so the transition set here replaces the
        // default exit animation.
        if (popUp) {
            overridePendingTransition(0, R.anim.activity_push_down_out);
        } else {
            overridePendingTransition(R.anim.activity_leave_from_slow, R.anim.activity_push_right_out);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // A server still marked running is stopped before its receiver is unregistered. The
            // context is then cleared so the null checks elsewhere skip it.
            if (serviceRunning) {
                receiver.stopServer();
            }
            if (receiver.context != null) {
                receiver.context.unregisterReceiver(receiver);
                receiver.context = null;
            }
        }

        // The network monitor's receiver is unregistered through the monitor's own context, which
        // is cleared afterwards.
        if (networkMonitor != null) {
            if (networkMonitor.receiver != null) {
                networkMonitor.context.unregisterReceiver(networkMonitor.receiver);
            }
            if (networkMonitor.context != null) {
                networkMonitor.context = null;
            }
        }
    }

    public final void showServerAddress(String ip) {
        if (!TextUtils.isEmpty(ip)) {
            String serverAddress = "http://" + ip + ":8888";
            addressText.setText(serverAddress);
            pendingView.setVisibility(View.GONE);
            serverView.setVisibility(View.VISIBLE);
        }
    }

    public static void showMessage(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void onClick(View v) {
        // Each action goes through ClickDispatcher.dispatch. The guide and help texts open the
        // same web page with request code 0.
        switch (v.getId()) {
            case R.id.material_button_video_list:
                ClickDispatcher.dispatch(new ClickAction() {
                    @Override
                    public void onAction() {
                        startActivity(MaterialVideoListActivity.newIntent(MaterialActivity.this));
                    }
                });

                break;
            case R.id.material_button_music_list:
                ClickDispatcher.dispatch(new ClickAction() {
                    @Override
                    public void onAction() {
                        startActivity(MaterialMusicListActivity.newIntent(MaterialActivity.this));
                    }
                });
                break;
            case R.id.material_button_font_list:
                ClickDispatcher.dispatch(new ClickAction() {
                    @Override
                    public void onAction() {
                        startActivity(MaterialFontListActivity.newIntent(MaterialActivity.this));
                    }
                });
                break;
            case R.id.material_text_guide:
            case R.id.material_text_help:

                ClickDispatcher.dispatch(new ClickAction() {
                    @Override
                    public void onAction() {

                        Intent intent = WebViewActivity2.createIntent(MaterialActivity.this, getString(R.string.edit_publish_upload_protocol)
                                , "http://help.example/document/material/");
                        startActivityForResult(intent, 0);
                        overridePendingTransition(R.anim.activity_enter_from_right_float, R.anim.activity_leave_from_left_float);

                    }
                });
                break;
            case R.id.service_action:
                ClickDispatcher.dispatch(new ClickAction() {
                    @Override
                    public void onAction() {
                        // The current serviceRunning is passed as toStart. True takes the branch
                        // that stops the server, and false takes the branch that starts it.
                        updateServiceButton(serviceRunning);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The true branch restyles the button to its start look and stops the server through the
     * receiver. The false branch starts the server only when PermissionHelper reports the
     * permission. Otherwise it shows the permission dialog and changes nothing else.
     */
    private void updateServiceButton(boolean toStart) {
        if (toStart) {
            actionButton.setText(getString(R.string.material_button_start));
            actionButton.setTextColor(getResources()
                    .getColor(R.color.videomaster_gray_normal));
            receiver.stopServer();
            actionButton.setBackgroundResource(R.drawable.seletor_button_start); // 切换成开始服务样式.
        } else {
            // 检查权限.
            if (PermissionHelper.hasPermission(this)) {
                serviceRunning = true;
                if (receiver.context != null) {
                    // The service intent comes from the receiver and is started through the
                    // receiver's context.
                    receiver.context.startService(receiver.serviceIntent);
                }
                actionButton.setText(getString(R.string.material_button_stop));
                actionButton.setTextColor(getResources()
                        .getColor(R.color.videomaster_white_normal));
                actionButton.setBackgroundResource(R.drawable.seletor_button_stop); // 切换成停止服务样式.
            } else {
                showPermissionDialog();
            }
        }
    }


    private void showPermissionDialog() {
        Bundle bundle = new Bundle();
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(
                getString(R.string.files_clear_alert_title),
                getString(R.string.permission_tip_text), getString(R.string.go_permission),
                null, bundle);
        // The width ratio is set on the fragment before it is shown under the tag alert_dialog.
        dialog.widthRatio = 0.8f;
        dialog.show(getSupportFragmentManager(), "alert_dialog");
    }

    @Override
    public final void updateVideoStats(int total, long size) {
        // The size arrives in bytes and is shown in megabytes by float division. For example,
        // 1572864 / 1024 / 1024 = 1.5, which FormatUtil.MBTrim then formats next to the total.
        videoStatusText.setText(String.format(App.instance.getString(R.string.material_stats),
                String.valueOf(total), FormatUtil.MBTrim.format(size / 1024.0f / 1024)));
    }

    @Override
    public final void updateMusicStats(int total, long size) {
        musicStatusText.setText(String.format(App.instance.getString(R.string.material_stats),
                String.valueOf(total), FormatUtil.MBTrim.format(size / 1024.0f / 1024)));
    }

    @Override
    public final void updateFontStats(int total, long size) {
        fontStatusText.setText(String.format(App.instance.getString(R.string.material_stats),
                String.valueOf(total), FormatUtil.MBTrim.format(size / 1024.0f / 1024)));
    }

    @Override
    public final void onStatusChanged(int items) {
        // Only status 3 is acted on, and only while serviceRunning. In that case the permission
        // dialog is shown and updateServiceButton(true) stops the server and restores the start
        // button.
        switch (items) {
            case 3:
                // 服务运行中时重置服务状态.
                if (serviceRunning) {
                    showPermissionDialog();
                    updateServiceButton(true);
                }
                break;
            default:
                // 不处理其他消息.
                break;
        }
    }


    /**
     * Required by DataListener. Loaded items are not used on this screen.
     */
    @Override
    public final void onItemLoaded(Object result) {
    }


}
