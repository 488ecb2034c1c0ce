package com.yixia.videomaster.ui.edit;

import android.content.Intent;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.VideoEditData;
import com.yixia.videomaster.data.VideoEditParam;

import unnamed.ExitConfirmCallback;

final class VideoEditTransitionSelectActivity$1
  implements ExitConfirmCallback
{
  final VideoEditTransitionSelectActivity activity;

  VideoEditTransitionSelectActivity$1(VideoEditTransitionSelectActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public final void onConfirm()
  {
    // Returns a VideoEditData that carries only the chosen transition name, with result code 0.
    // finish() does not end the activity at once, so the calls after it still run.
    Intent localIntent = this.activity.getIntent();
    VideoEditData localVideoEditData = new VideoEditData();
    localVideoEditData.transition = VideoEditParam.getTransitionName();
    localIntent.putExtra("EXTRA_MEDIA_EDIT", localVideoEditData);
    this.activity.setResult(0, localIntent);
    this.activity.finish();
    VideoEditParam.setIsAppointPlay(false);
    VideoEditManager.renderDestroy();
  }
}
