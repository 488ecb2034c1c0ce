/*
 * Runs when a home button's release animation ends. It clears the selected media list, then uses
 * the button type held by HomeActionTouchListener to pick a page: type 0 opens ImportActivity and
 * type 1 opens CaptureActivity. The page is started by sending a PendingIntent built from the
 * activity, followed by the slide-up transition and a TCAgent event. Last, it posts
 * ResetButtonScaleRunnable on the same button view to undo the scale and fade.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Intent;

import com.tendcloud.tenddata.TCAgent;
import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.ui.albums.ImportActivity;
import com.yixia.videomaster.ui.camera.CaptureActivity;
import com.yixia.videomaster.ui.home.HomeActivity;

// 按钮动画完成后的监听器
final class ActionAnimationEndListener implements ActionEndCallback {

    final HomeActionTouchListener owner;
    // Activity
    final HomeActivity activity;

    ActionAnimationEndListener(HomeActionTouchListener owner, HomeActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd() {

        // 清空已选择的媒体
        SelectedMediaList.clear();
        // With no activity nothing is launched, but the button reset below is still posted.
        if (activity != null) {
            // 根据按钮类型启动不同的activity
            switch (owner.ossRotationAngle) {
                case 0:
                    // 导入按钮
                    PendingIntent importIntent = PendingIntent.getActivity(activity,
                            1,
                            ImportActivity.createIntent(activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                            0);
                    try {
                        importIntent.send();
                        // 页面进入动画
                        activity.overridePendingTransition(R.anim.slide_up_in, 0);
                        TCAgent.onEvent(App.context, "编辑-首页-制作");
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    // 拍摄按钮
                    PendingIntent captureIntent = PendingIntent.getActivity(activity,
                            1,
                            CaptureActivity.createIntent(activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                            0);
                    try {
                        captureIntent.send();
                        // 页面进入动画
                        activity.overridePendingTransition(R.anim.slide_up_in, 0);
                        TCAgent.onEvent(App.context, "编辑-首页-拍摄");
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Any other button type throws here, so the reset below is never posted for
                    // it.
                    throw new IllegalArgumentException("illegal float type please check your code!");
            }
        }
        // 恢复缩放和透明度
        owner.buttonView.postDelayed(new ResetButtonScaleRunnable(this), 300L);
    }
}
