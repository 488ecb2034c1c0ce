package unnamed;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.yixia.videomaster.App;
import com.yixia.videomaster.ui.works.WorksActivity;

/**
 * Share menu actions. Each platform option first checks that its app is installed, shares through
 * mShareHelper, logs a total-count event and a per-platform event, then calls b() on the menu.
 */
final class ShareFragment$5 implements ShareMenuListener {
    final ShareFragment fragment;
    final ShareMenuDialog dialogFragment;

    ShareFragment$5(ShareFragment fragment, ShareMenuDialog dialogFragment) {
        this.fragment = fragment;
        this.dialogFragment = dialogFragment;
    }

    @Override
    public final void onCloseClick() {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            if (NetworkUtils.isWeixinInstalled(activity)) {
                // This callback shares to WEIXIN.
                fragment.mShareHelper.share(new ShareRequest(SharePlatform.WEIXIN, R.string.share_hint));
                // Event ids are literal strings. Renaming one splits its counts from the earlier
                // ones.
                TCAgent.onEvent(App.instance, "拍摄-分享", "总次数");
                TCAgent.onEvent(App.instance, "拍摄-分享", "分享至微信");
            } else {
                Toast.makeText(activity, R.string.excep_share_wechat_not_install, Toast.LENGTH_SHORT).show();
            }
        }
        // Runs whether or not sharing started, and also when the activity is gone.
        dialogFragment.dismiss();
    }

    @Override
    public final void onFirstOptionClick() {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            if (NetworkUtils.isWeixinInstalled(activity)) {
                // Shares to WEIXIN_MONMENT with the moment hint.
                fragment.mShareHelper.share(new ShareRequest(SharePlatform.WEIXIN_MONMENT, R.string.share_moment_hint));
                TCAgent.onEvent(App.instance, "拍摄-分享", "总次数");
                TCAgent.onEvent(App.instance, "拍摄-分享", "分享至微信朋友圈");
            } else {
                Toast.makeText(activity, R.string.excep_share_wechat_not_install, Toast.LENGTH_SHORT).show();
            }
        }
        dialogFragment.dismiss();
    }

    @Override
    public final void onSecondOptionClick() {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            if (NetworkUtils.isQqInstalled(activity)) {
                // Shares to QQ, after a QQ install check.
                fragment.mShareHelper.share(new ShareRequest(SharePlatform.QQ, R.string.share_qq_hint));
                TCAgent.onEvent(App.instance, "拍摄-分享", "总次数");
                TCAgent.onEvent(App.instance, "拍摄-分享", "分享至QQ");
            } else {
                Toast.makeText(activity, R.string.excep_share_qq_not_install, Toast.LENGTH_SHORT).show();
            }
        }
        dialogFragment.dismiss();
    }

    @Override
    public final void onThirdOptionClick() {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            if (NetworkUtils.isWeiboInstalled(activity)) {
                // Shares to SINA, after a Weibo install check.
                fragment.mShareHelper.share(new ShareRequest(SharePlatform.SINA, R.string.share_sina_hint));
                TCAgent.onEvent(App.instance, "拍摄-分享", "总次数");
                TCAgent.onEvent(App.instance, "拍摄-分享", "分享至新浪微博");
            } else {
                Toast.makeText(activity, R.string.excep_share_weibo_not_install, Toast.LENGTH_SHORT).show();
            }
        }
        dialogFragment.dismiss();
    }

    @Override
    public final void onTitleClick() {
        // Here b() runs before navigating, not after.
        dialogFragment.dismiss();
        if (fragment.getActivity() != null) {
            Intent workIntent = WorksActivity.createIntent(fragment.getActivity());
            // NEW_TASK with CLEAR_TASK clears the existing task, so WorksActivity becomes the root
            // of a new one.
            workIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            fragment.getActivity().startActivity(workIntent);
        }
    }
}
