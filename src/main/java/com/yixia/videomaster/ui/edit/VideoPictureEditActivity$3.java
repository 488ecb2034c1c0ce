package com.yixia.videomaster.ui.edit;

import unnamed.BackListener;

final class VideoPictureEditActivity$3
  implements BackListener
{
  final VideoPictureEditActivity activity;

  VideoPictureEditActivity$3(VideoPictureEditActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public final void onBack()
  {
    // The title-bar back restores the entry values and trims, the same as the back key.
    this.activity.saveEdits();
  }
}
