/*
 * Runs a version update screen in which the status text is the only record of the check state, and
 * the button's click behaviour depends on which string that text shows. A click while it shows the
 * check-update text starts a loading animation and sends an app_version_check request. The result
 * goes through a subscriber built around the VersionCheckFragment. The fragment's listener then
 * stops the animation and sets the text to the found or check-update string. A click in the found
 * state, once a download URL is known, hands that URL to an ACTION_VIEW intent.
 */
package com.yixia.videomaster.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.ParameterMap;
import com.yixia.videomaster.data.api.ServiceGenerator;
import com.yixia.videomaster.data.api.setting.VersionData;

import rx.schedulers.Schedulers;

import unnamed.ActivityUtils;
import unnamed.BaseActivity;
import unnamed.DrawableLoader;
import unnamed.DensityUtils;
import unnamed.FragmentUtils;
import unnamed.MainThreadScheduler;
import unnamed.Observable;
import unnamed.VersionCheckFragment;
import unnamed.VersionCheckListener;

/**
 * 功能：版本信息页面
 */
public class VersionInfoActivity extends BaseActivity {

    private View checkButton;
    /**
     * The click handler compares this view's text with string resources, so setting any other text
     * here changes or disables what a click does.
     */
    TextView statusView;

    VersionCheckFragment checkFragment;

    /**
     * Set only when a new version is found, from its app_file_url; it stays null until then, and a
     * click in the found state does nothing while it is empty.
     */
    String downloadUrl;

    public static Intent createIntent(Context context) {
        return new Intent(context, VersionInfoActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_version_info);

        setToolbarFlags(1016);

        setTitle(R.string.settings_version_update);
        setToolbarBackground(new ColorDrawable(DrawableLoader.getColor(this, R.color.color_theme)));

        initToolbar();
        updateSystemUi();

        setBackListener(this::finish);

        statusView = (TextView) findViewById(R.id.status);
        statusView.setText(R.string.setting_check_update);
        checkButton = findViewById(R.id.check_version_btn);

        // Reuses a fragment already registered under check_fragment, for example after recreation,
        // and creates and adds a new one only when none is found.
        checkFragment = (VersionCheckFragment)
                getSupportFragmentManager().findFragmentById(R.id.check_fragment);

        if (checkFragment == null) {
            checkFragment = VersionCheckFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), checkFragment, R.id.check_fragment);
        }

        // Assigned on every onCreate, including when an existing fragment is reused, so callbacks
        // always reach this activity's views.
        checkFragment.listener = new VersionCheckListener() {
            @Override
            public void onNewVersionFound(VersionData versionData) {
                // Index 0 is the left compound drawable, which only the click handler sets, to the
                // loading animation; it is stopped before being cleared.
                if (statusView.getCompoundDrawables()[0] != null) {
                    ((AnimationDrawable) statusView.getCompoundDrawables()[0]).stop();
                }
                statusView.setCompoundDrawables(null, null, null, null);
                statusView.setTextColor(getColor(R.color.color_text_blue));
                statusView.setText(getString(R.string.setting_found_new_version));
                downloadUrl = versionData.app_file_url;
            }

            @Override
            public void onNoNewVersion() {
                if (statusView.getCompoundDrawables()[0] != null) {
                    ((AnimationDrawable) statusView.getCompoundDrawables()[0]).stop();
                }
                statusView.setCompoundDrawables(null, null, null, null);
                statusView.setTextColor(getResources().getColor(R.color.color_text_blue));
                // Going back to the check-update text makes the next click start a fresh check.
                statusView.setText(getString(R.string.setting_check_update));
            }
        };

        checkButton.setOnClickListener((View view) -> {
            // While a request runs the text is the checking string, so both flags are false and
            // extra clicks are ignored until a listener callback changes the text.
            boolean isCheckable = statusView.getText().toString().equals(getString(R.string.setting_check_update));
            boolean isFound = statusView.getText().toString().equals(getString(R.string.setting_found_new_version));
            if (isCheckable) {
                Drawable drawable = getDrawable(R.drawable.loading_blue);
                // setCompoundDrawables uses the drawable's current bounds, so they are set to its
                // minimum size first; without this the animation would have empty bounds and not
                // appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                statusView.setCompoundDrawables(drawable, null, null, null);
                statusView.setCompoundDrawablePadding(DensityUtils.dpToPx(getResources(), 4.0F));
                statusView.setGravity(Gravity.CENTER);
                ((AnimationDrawable) statusView.getCompoundDrawables()[0]).start();
                statusView.setText(getString(R.string.setting_checking));
                statusView.setTextColor(getResources().getColor(R.color.color_checking));
                // 发起版本检查请求，结果交给 fragment 处理
                VersionCheckFragment fragment = checkFragment;
                // The only request parameter is method=app_version_check, converted by
                // transformMap before the service call.
                ParameterMap map = new ParameterMap();
                map.put("method", "app_version_check");
                // The request is subscribed on Schedulers.io() and observed on
                // MainThreadScheduler, and its results reach the listener through the
                // fragment-wrapping subscriber.
                Observable observable = ServiceGenerator.getInstance().getSettingService().checkVersion(map.transformMap())
                        .subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.getInstance());
                Observable.subscribe(new VersionCheckFragment.VersionResultSubscriber(fragment), observable);
            } else if (isFound && !TextUtils.isEmpty(downloadUrl)) {
                // ACTION_VIEW with the download URI leaves it to the system to choose the app that
                // opens the link.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(downloadUrl);
                intent.setData(content_url);
                startActivity(intent);
            }
        });
    }

}
