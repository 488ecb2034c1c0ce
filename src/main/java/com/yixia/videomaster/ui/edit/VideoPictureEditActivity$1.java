package com.yixia.videomaster.ui.edit;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.VideoEditParam;

import unnamed.VideoEditTabFragment2;
import unnamed.ConfirmEditListener;
import unnamed.ClipEditorApi;
import unnamed.ClipEditor;
import unnamed.ExitConfirmCallback;

final class VideoPictureEditActivity$1
  implements ExitConfirmCallback
{
  final VideoPictureEditActivity activity;

  VideoPictureEditActivity$1(VideoPictureEditActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public final void onConfirm()
  {
    // Trims to the range chosen in the fragment. The loading dialog is shown first, and the
    // fragment's own callback handles the result.
    VideoEditTabFragment2 localFragment = this.activity.pictureEditFragment;
    localFragment.confirmDialog.show(localFragment.getFragmentManager(), "tag_dialog");
    ClipEditorApi localEditor = ClipEditor.getInstance();
    float clipTrimIn = VideoEditManager.getClipTrimIn(VideoEditParam.getPosition());
    float clipTrimOut = VideoEditManager.getClipTrimOut(VideoEditParam.getPosition());
    // Trim to the range selected in the fragment, which keeps it in clip time
    float start = VideoEditTabFragment2.trimIn;
    float end = VideoEditTabFragment2.trimOut;
    VideoEditParam.getPosition();
    localEditor.trimClip(start, end, new ConfirmEditListener(localFragment));
  }
}
