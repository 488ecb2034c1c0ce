package com.yixia.videomaster.ui.edit;

import unnamed.BackListener;

final class VideoEditTransitionSelectActivity$2
  implements BackListener
{
  final VideoEditTransitionSelectActivity activity;

  VideoEditTransitionSelectActivity$2(VideoEditTransitionSelectActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public final void onBack()
  {
    // The title-bar back uses the same transition-list exit as the back key.
    this.activity.transitionFragment.confirm();
  }
}
