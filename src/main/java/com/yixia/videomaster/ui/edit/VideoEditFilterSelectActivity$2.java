package com.yixia.videomaster.ui.edit;

import unnamed.BackListener;

final class VideoEditFilterSelectActivity$2
  implements BackListener
{
  final VideoEditFilterSelectActivity activity;

  VideoEditFilterSelectActivity$2(VideoEditFilterSelectActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public final void onBack()
  {
    // The title-bar back uses the same filter-list exit as the back key.
    this.activity.filterFragment.restoreFilter();
  }
}
