package com.yixia.videomaster.ui.download;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;

/**
 * Agree button: records agreement, opens the download screen, then closes this one.
 */
final class AgreementActivity$2 implements View.OnClickListener {
    final AgreementActivity activity;

	AgreementActivity$2(AgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The flag is stored before navigating; apply() writes it asynchronously.
        SharedPreferences.Editor edit = App.instance.getSharedPreferences("video_master_pref", Context.MODE_PRIVATE).edit();
        edit.putBoolean("agreement_agree", true);
        edit.apply();

		Intent intent = DownloadActivity.createIntent(activity, false);
        activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        // This activity finishes 1000 ms after DownloadActivity is started rather than at once.
        activity.handler.postDelayed(new AgreementActivity$2$1(this), 1000);
    }
}
