package com.yixia.videomaster.ui.edit;

import android.content.Intent;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.VideoEditData;
import com.yixia.videomaster.data.VideoEditParam;

import unnamed.ExitConfirmCallback;

/**
 * Runs once leaving is confirmed. It returns an empty VideoEditData with result code 0
 * (RESULT_CANCELED), clears the appoint-play flag and destroys the renderer before finishing.
 */
final class VideoEditFilterSelectActivity$1
  implements ExitConfirmCallback
{
  final VideoEditFilterSelectActivity activity;

  VideoEditFilterSelectActivity$1(VideoEditFilterSelectActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public final void onConfirm()
  {
    new StringBuilder("transition_action:").append(VideoEditParam.getTransitionPosition()).append("filter:").append(VideoEditParam.getFilterPosition());
    Intent localIntent = this.activity.getIntent();
    localIntent.putExtra("EXTRA_MEDIA_EDIT", new VideoEditData());
    this.activity.setResult(0, localIntent);
    VideoEditParam.setIsAppointPlay(false);
    VideoEditManager.renderDestroy();
    this.activity.finish();
  }
}
