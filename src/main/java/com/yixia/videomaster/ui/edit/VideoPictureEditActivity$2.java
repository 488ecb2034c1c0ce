package com.yixia.videomaster.ui.edit;

import unnamed.RotatePreviewer;

final class VideoPictureEditActivity$2
  implements RotatePreviewer
{
  final VideoPictureEditActivity activity;

  VideoPictureEditActivity$2(VideoPictureEditActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public final void preview()
  {
    // The rotation preview replays through the controller and does nothing while the controller is
    // null.
    if (this.activity.playbackController != null)
      this.activity.playbackController.onPlayRequested();
  }
}
