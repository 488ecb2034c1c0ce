package com.yixia.videomaster.ui.edit;

import android.content.Intent;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.drafts.ProjectInfo;

import unnamed.ResultCallback;

final class VideoPictureEditActivity$4
  implements ResultCallback
{
  final VideoPictureEditActivity activity;

  VideoPictureEditActivity$4(VideoPictureEditActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public final void onComplete()
  {
    // Runs after the trim. It destroys the renderer, reapplies the stored rotation to the clip,
    // then returns the current VideoEditData with result code 0 and finishes.
    VideoEditManager.renderDestroy();
    this.activity.editRenderer.setClipRotation(VideoEditParam.getPosition(), ProjectInfo.getEditInfo(VideoEditParam.getPosition()).getRotate());
    Intent localIntent = this.activity.getIntent();
    localIntent.putExtra("EXTRA_MEDIA_EDIT", VideoEditParam.getVideoEditData());
    this.activity.setResult(0, localIntent);
    this.activity.finish();
  }
}
