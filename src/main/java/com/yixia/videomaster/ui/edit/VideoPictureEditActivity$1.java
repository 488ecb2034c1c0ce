package com.yixia.videomaster.ui.edit;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.VideoEditParam;

import unnamed.VideoEditTabFragment2;
import unnamed.VideoEditTabFragment2$5;
import unnamed.VideoEditor;
import unnamed.TransitionManager;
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
    localFragment.loadingDialog.show(localFragment.getHostFragmentManager(), "tag_dialog");
    VideoEditor localEditor = TransitionManager.getInstance();
    float clipTrimIn = VideoEditManager.getClipTrimIn(VideoEditParam.getPosition());
    float clipTrimOut = VideoEditManager.getClipTrimOut(VideoEditParam.getPosition());
    // Trim to the range selected in the fragment, relative to the current trim start
    float start = clipTrimIn + VideoEditTabFragment2.cutStart;
    // This reduces to clipTrimIn + cutEnd. E.g. a trim of 2..10 with cutStart 1 and cutEnd 5 gives
    // 3..7.
    float end = clipTrimOut - (clipTrimOut - clipTrimIn - VideoEditTabFragment2.cutEnd);
    VideoEditParam.getPosition();
    localEditor.trimClip(start, end, new VideoEditTabFragment2$5(localFragment));
  }
}
