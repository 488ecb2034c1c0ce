/*
 * Runs once the RECORD_AUDIO request made by startRecord is answered. On grant, it enlarges and
 * centres the timeline's record button and builds a RecordLayout for the selected mark, with a
 * countdown and the current play position. It then shows the RecordLayout as a popup anchored to
 * that button. On denial, it leaves record mode and shows a tip dialog.
 */
package unnamed;

import android.Manifest;
import android.os.Handler;
import android.widget.FrameLayout;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.R;
import com.yixia.videomaster.ui.dubbing.widget.record.RecordLayout;
import com.yixia.videomaster.ui.dubbing.widget.record.CountdownRunnable;

final class DubbingRecordStartCallback implements PermissionCallback {

    final DubbingMusicFragment owner;

    DubbingRecordStartCallback(DubbingMusicFragment owner1) {
        owner = owner1;
    }

    @Override
    public final void onGranted() {

        owner.recordControlListener.setRecordMode(true);
        owner.recordButton = owner.timeline.getRecordButton();
        if (owner.recordButton != null) {

            // 调整录音按钮的尺寸和位置
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) owner.recordButton.getLayoutParams();
            // This centres a 60 dp button: half the screen width minus 30 dp. On a 1080 px screen
            // where dpToPx(30) is 90, that is 540 - 90 = 450 px.
            params.leftMargin = ScreenUtils.getScreenWidth() / 2 - (int) DensityUtils.dpToPx(30.0f);
            // The button's top sits 50 dp above the timeline's bottom edge.
            params.topMargin = (int) (owner.timeline.getHeight() - DensityUtils.dpToPx(50.0f));
            params.width = (int) DensityUtils.dpToPx(60.0f);
            params.height = (int) DensityUtils.dpToPx(60.0f);
            owner.recordButton.setLayoutParams(params);
        }

        // 按下效果
        owner.timeline.setRecordButtonDrawable(R.drawable.music_timeline_left1);

        owner.recordLayout = new RecordLayout(owner.getContext());

        // 参数
        RecordLayout recordLayout = owner.recordLayout;
        recordLayout.music = owner.selectedMark;
        // selectedMark must be non-null here, as set by startRecord. Its limit is 100 times the
        // record track's free space after its start.
        recordLayout.music.setMaxDuration(RecordTimelineManager.freeSpaceAfter(recordLayout.music.getStart()) * 100.0f);
        recordLayout.handler = new Handler();
        recordLayout.progressTask = new CountdownRunnable(recordLayout);
        recordLayout.timeText.setText(recordLayout.countdown + recordLayout.getContext().getResources().getString(R.string.seconds));
        // The countdown label is filled first, and the CountdownRunnable runs for the first time
        // one second later.
        recordLayout.handler.postDelayed(recordLayout.progressTask, 1000L);
        // Play progress is multiplied by 1000, e.g. 12.5 becomes 12500.
        recordLayout.playPositionMs = (long) (VideoEditManager.getCurrentPlayProgress() * 1000.0f);


        owner.recordLayout.recordListener = new DubbingRecordStateCallback(this);


        // If another popup is visible, showPopup only dismisses it and the recorder is not shown.
        owner.showPopup(owner.recordButton,
                owner.recordLayout, owner.container, R.color.black70);
    }

    @Override
    public final void onDenied(String[] deniedPermissions) {
        // 没有申请到权限
        owner.recordControlListener.setRecordMode(false);
        // The tip appears only when RECORD_AUDIO is the first denied entry; a null or empty array
        // just leaves record mode.
        if (deniedPermissions != null
                && deniedPermissions.length > 0
                && Manifest.permission.RECORD_AUDIO.equals(deniedPermissions[0])) {
            String content = owner.getString(R.string.permission_record_tip);
            TipDialog dialog = new TipDialog(owner.getContext(), content);
            dialog.callback = new PermissionDialogCallback(owner, dialog);
            dialog.show();
        }
    }
}
