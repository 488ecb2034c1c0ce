/*
 * Shows the feedback list screen. It sets up a toolbar with back and add icons, finds or creates
 * the list fragment, binds a presenter to it, and adds the fragment only if it is not attached
 * yet. The exit-confirm callback set in onStart opens the submit screen with request code 10030,
 * and a result for that code makes the fragment refresh so new entries show up.
 */
package com.yixia.videomaster.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yixia.videomaster.R;

import unnamed.BaseActivity;
import unnamed.DrawableLoader;
import unnamed.ExitConfirmCallback;
import unnamed.FeedbackListFragment;
import unnamed.FeedbackPresenterImpl;
import unnamed.FragmentUtils;

public class SettingFeedbackActivity extends BaseActivity {

    FeedbackListFragment feedbackFragment;

    public static Intent createIntent(Context context) {
        return new Intent(context, SettingFeedbackActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_feedback);

        setNavigationIcon(R.drawable.ic_back);
        setToolbarFlags(1008);
        // The menu button starts a new opinion.
        setLeftIcon(R.drawable.ic_title_add);
        setTitle(getString(R.string.setting_feedback));
        initToolbar();

        setToolbarBackground(DrawableLoader.getDrawable(this, R.drawable.img_live_topbg));
        initToolbar();

        // After a configuration change the fragment manager may already hold the fragment, so it
        // is looked up first; the isAdded check below keeps it from being added twice.
        feedbackFragment = (FeedbackListFragment)
                getSupportFragmentManager().findFragmentById(R.id.feedback_fragment);
        if (feedbackFragment == null) {
            feedbackFragment = FeedbackListFragment.newInstance();
        }

        // A presenter is created for the fragment on every onCreate, whether the fragment was
        // found or newly made.
        FeedbackPresenterImpl.create(feedbackFragment);

        if (!feedbackFragment.isAdded()) {
            FragmentUtils.addFragmentWithTag(getSupportFragmentManager(),
                    feedbackFragment, R.id.feedback_fragment, "setting_feedback");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart, so the callback is registered again each time the activity becomes
        // visible.
        setExitConfirmCallback(new ExitConfirmCallback() {
            @Override
            public void onConfirm() {
                Intent intent = SubmitFeedbackActivity.createIntent(SettingFeedbackActivity.this);
                startActivityForResult(intent, 10030);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so any result from the submit screen, including a
        // cancel, triggers a refresh.
        if (feedbackFragment != null && requestCode == 10030) {
            feedbackFragment.refresh();
        }
    }
}
