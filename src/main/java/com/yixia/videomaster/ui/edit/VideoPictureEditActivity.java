package com.yixia.videomaster.ui.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.VideoAreaParam;
import com.yixia.videomaster.data.VideoEditData;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.drafts.EditInfo;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.media.SelectedMediaList;

import java.util.ArrayList;
import java.util.List;

import unnamed.PopAnimActivity;
import unnamed.VideoEditTabFragment2;
import unnamed.EditListener;
import unnamed.ClipEditorApi;
import unnamed.ClipEditor;
import unnamed.MovieEditFragment;
import unnamed.EditPresenter;
import unnamed.EditPresenterImpl;
import unnamed.FragmentUtils;
import unnamed.EditFileHelper;
import unnamed.ProgressListener7;
import unnamed.CompletionListener;
import unnamed.ErrorListener;
import unnamed.ClipPlayer;
import unnamed.AreaDragHolder;
import unnamed.TrimListener;

/**
 * Edits the picture clip at VideoEditParam.getPosition(). The fields hold values read on entry,
 * and saveEdits writes them back before the final trim.
 */
public class VideoPictureEditActivity extends PopAnimActivity
  implements EditListener, ProgressListener7, CompletionListener, ErrorListener, TrimListener
{
  VideoEditTabFragment2 pictureEditFragment;
  private List<VideoEditData> mediaList;
  private float offsetX;
  private float offsetY;
  ClipEditorApi editRenderer;
  private float clipVolume = 0.0F;
  private float clipSequenceIn;
  private float clipTrimIn;
  private float clipTrimOut;
  private boolean pictureMotion = false;
  private float pictureStartScale = 1.0F;
  private float pictureStartOffsetX;
  private float pictureStartOffsetY;
  private float pictureEndScale = 1.0F;
  private float pictureEndOffsetX;
  private float pictureEndOffsetY;
  private MovieEditFragment previewFragment;
  EditPresenter playbackController;

  public static Intent createIntent(Context paramContext)
  {
    return new Intent(paramContext, VideoPictureEditActivity.class);
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(2130968646);
    setNavigationIcon(2130837970);
    setToolbarFlags(1008);
    setLeftIcon(2130837972);
    setTitle(getString(2131165501));
    // The position is used by the manager and EditInfo reads below before it is checked against
    // mediaList.
    int i = VideoEditParam.getPosition();
    this.clipVolume = VideoEditManager.getClipVolume(i);
    showNavigationButton();
    showMenuButton();
    setExitConfirmCallback(new VideoPictureEditActivity$1(this));
    this.offsetX = VideoEditManager.getClipPosOffset(i, 0);
    this.offsetY = VideoEditManager.getClipPosOffset(i, 1);
    this.clipSequenceIn = VideoEditManager.getClipSequenceIn(i);
    this.clipTrimIn = VideoEditManager.getClipTrimIn(i);
    this.clipTrimOut = VideoEditManager.getClipTrimOut(i);
    this.editRenderer = ClipEditor.getInstance();
    // Keep a copy of the original values so they can be restored on exit
    EditInfo localEditInfo = ProjectInfo.getEditInfo(i).copy();
    this.pictureMotion = localEditInfo.isPictureMotion();
    this.pictureStartScale = localEditInfo.getPictureStartScale();
    this.pictureStartOffsetX = localEditInfo.getPictureStartOffsetX();
    this.pictureStartOffsetY = localEditInfo.getPictureStartOffsetY();
    this.pictureEndScale = localEditInfo.getPictureEndScale();
    this.pictureEndOffsetX = localEditInfo.getPictureEndOffsetX();
    this.pictureEndOffsetY = localEditInfo.getPictureEndOffsetY();
    // Only the offsets come from saved state. All other fields are read again from the manager and
    // EditInfo on every creation.
    if (paramBundle != null)
    {
      this.offsetX = paramBundle.getFloat("offset_x");
      this.offsetY = paramBundle.getFloat("offset_y");
    }
    this.mediaList = VideoEditData.mediaToVideoEditData(SelectedMediaList.list());
    if (this.mediaList == null)
    {
      finish();
      return;
    }
    // The position must index into the selected media list, otherwise the activity finishes.
    if ((i < 0) || (i >= this.mediaList.size()))
    {
      finish();
      return;
    }
    // Takes the rotation from the copied EditInfo into the clip's geometry for dragging.
    EditFileHelper.rotateFile(VideoEditManager.getClipFilePath(i), EditFileHelper.getTempPath(), localEditInfo.getRotate());
    this.previewFragment = MovieEditFragment.newInstance();
    this.playbackController = EditPresenterImpl.create(this.previewFragment);
    Bundle localBundle = new Bundle();
    localBundle.putInt("play_start_index", i);
    localBundle.putInt("play_end_index", i);
    localBundle.putFloat("start_position", VideoEditManager.getClipSequenceIn(i));
    localBundle.putFloat("end_position", VideoEditManager.getClipSequenceOut(i));
    this.previewFragment.setArguments(localBundle);
    FragmentUtils.addFragment(getSupportFragmentManager(), this.previewFragment, 2131624117);
  }

  @Override
  public void onWindowFocusChanged(boolean paramBoolean)
  {
    // The first focus gain adds the tab fragment under "CUT_SELECTED_TAG" and turns area
    // dragging on.
    if (paramBoolean && (this.pictureEditFragment == null))
    {
      this.pictureEditFragment = VideoEditTabFragment2.newInstance((ArrayList)this.mediaList);
      FragmentUtils.addFragmentWithTag(getSupportFragmentManager(), this.pictureEditFragment, 2131624103, "CUT_SELECTED_TAG");
      this.pictureEditFragment.previewController = this;
      this.pictureEditFragment.rotatePreviewer = new VideoPictureEditActivity$2(this);
      // onDestroy turns this flag off again.
      VideoAreaParam.setIsAreaDrag(true);
    }
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    setBackListener(new VideoPictureEditActivity$3(this));
  }

  @Override
  protected void onSaveInstanceState(Bundle paramBundle)
  {
    super.onSaveInstanceState(paramBundle);
    // Only the offsets are saved. onCreate reads them back under the same keys.
    paramBundle.putFloat("offset_x", this.offsetX);
    paramBundle.putFloat("offset_y", this.offsetY);
  }

  @Override
  public final void onImport(int paramInt)
  {
  }

  @Override
  public final void onPrepareError()
  {
  }

  @Override
  public final void onVideoListChanged(ArrayList<VideoEditData> paramArrayList, int paramInt)
  {
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Resets the global flags set while editing, and clears the static listener so it no longer
    // refers to this activity.
    VideoAreaParam.setIsAreaDrag(false);
    VideoEditParam.setIsAppointPlay(false);
    AreaDragHolder.listener = null;
  }

  /**
   * The drag values are offsets from the clip's sequence start. E.g. a sequence in of 4.0 with 1.5
   * and 3.0 gives a play range of 5.5 to 7.0. The int argument is unused. The boolean chooses
   * between seeking and playing, or only seeking.
   */
  @Override
  public final void onTrimChanged(float paramFloat1, float paramFloat2, int paramInt, boolean paramBoolean)
  {
    // This is set before the guard, so the flag is on even when nothing plays.
    VideoEditParam.setIsAppointPlay(true);
    int i = VideoEditParam.getPosition();
    if ((this.previewFragment != null) && (this.playbackController != null) && (i >= 0) && (i < VideoEditManager.getClipNumbers()))
    {
      float f1 = this.clipSequenceIn + paramFloat1;
      float f2 = this.clipSequenceIn + paramFloat2;
      this.playbackController.onPlayRangeChanged(i, i, f1, f2);
      if (paramBoolean)
      {
        float f3 = this.clipSequenceIn + paramFloat1;
        this.playbackController.onSeek(f3, 1);
        this.playbackController.onPlayRequested();
      }
      else
      {
        this.playbackController.onSeek(f1, 0);
      }
    }
  }

  @Override
  public void onBackPressed()
  {
    // The back key ends through saveEdits instead of the default finish.
    saveEdits();
  }

  // Restores the values read in onCreate, then trims back to the original range and finishes
  public final void saveEdits()
  {
    VideoEditManager.setClipPosOffset(VideoEditParam.getPosition(), this.offsetX, this.offsetY);
    VideoEditManager.setClipVolume(VideoEditParam.getPosition(), this.clipVolume);
    // Image motion mode 3 is used when motion was on at entry, mode 4 otherwise.
    if (this.pictureMotion)
      VideoEditManager.setImageMotionMode(VideoEditParam.getPosition(), 3);
    else
      VideoEditManager.setImageMotionMode(VideoEditParam.getPosition(), 4);
    ProjectInfo.getEditInfo(VideoEditParam.getPosition()).setPictureMotion(this.pictureMotion);
    ProjectInfo.getEditInfo(VideoEditParam.getPosition()).setPictureStartScale(this.pictureStartScale);
    ProjectInfo.getEditInfo(VideoEditParam.getPosition()).setPictureStartOffsetX(this.pictureStartOffsetX);
    ProjectInfo.getEditInfo(VideoEditParam.getPosition()).setPictureStartOffsetY(this.pictureStartOffsetY);
    ProjectInfo.getEditInfo(VideoEditParam.getPosition()).setPictureEndScale(this.pictureEndScale);
    ProjectInfo.getEditInfo(VideoEditParam.getPosition()).setPictureEndOffsetX(this.pictureEndOffsetX);
    ProjectInfo.getEditInfo(VideoEditParam.getPosition()).setPictureEndOffsetY(this.pictureEndOffsetY);
    // The last argument selects the start (0) or end (1) motion parameters, matching the values
    // passed.
    VideoEditManager.setImageMotionParams(VideoEditParam.getPosition(), this.pictureStartScale, this.pictureStartOffsetX, this.pictureStartOffsetY, 0);
    VideoEditManager.setImageMotionParams(VideoEditParam.getPosition(), this.pictureEndScale, this.pictureEndOffsetX, this.pictureEndOffsetY, 1);
    ClipEditorApi localEditor = this.editRenderer;
    VideoEditParam.getPosition();
    // The activity finishes only in the trim callback, after the trim reports its result.
    localEditor.trimClip(this.clipTrimIn, this.clipTrimOut, new VideoPictureEditActivity$4(this));
  }

  @Override
  public final void onProgress(float paramFloat, ClipPlayer paramClipPlayer)
  {
    paramClipPlayer.seekTo(paramFloat, 1);
  }

  @Override
  public final void onCompletion()
  {
    super.onCompletion();
    if (this.playbackController != null)
    {
      // On completion the controller is reset and then played again.
      this.playbackController.onLockStateChanged(true);
      this.playbackController.onPlayRequested();
    }
  }

  @Override
  public final void onPlayError(float paramFloat)
  {
  }

  @Override
  public final void onBufferError(float paramFloat)
  {
  }

  @Override
  public final void onUnknownError(float paramFloat)
  {
  }
}
