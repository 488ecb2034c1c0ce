/*
 * Edits one picture clip (position offset, volume, image motion and trim) with a preview limited
 * to that clip. onCreate snapshots the clip's offsets, volume, sequence-in, trim range and a copy
 * of its EditInfo motion settings; saveEdits writes those snapshots back to VideoEditManager and
 * ProjectInfo, trims to the snapshot range, and finishes only once FinishAfterTrim runs. On the
 * first window focus gain the tab fragment is added, given this activity as previewController and
 * a ReplayOnRotate, and area dragging is switched on. onTrimChanged turns clip-relative trim
 * values into sequence positions for the preview. onDestroy resets the shared area-drag,
 * appointed-play and AreaDragHolder state.
 */
package com.yixia.videomaster.ui.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.VideoAreaParam;
import com.yixia.videomaster.data.VideoEditData;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.drafts.EditInfo;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.media.SelectedMediaList;

import java.util.ArrayList;
import java.util.List;

import unnamed.PopAnimActivity;
import unnamed.PictureEditTabFragment;
import unnamed.EditListener;
import unnamed.ClipEditorApi;
import unnamed.ClipEditor;
import unnamed.MovieEditFragment;
import unnamed.EditPresenter;
import unnamed.EditPresenterImpl;
import unnamed.FragmentUtils;
import unnamed.EditFileHelper;
import unnamed.PlayerProgressListener;
import unnamed.CompletionListener;
import unnamed.PlayerPanelListener;
import unnamed.ClipPlayer;
import unnamed.AreaDragHolder;
import unnamed.TrimListener;
import unnamed.ConfirmEditListener;
import unnamed.ExitConfirmCallback;
import unnamed.RotatePreviewer;
import unnamed.BackListener;
import unnamed.ResultCallback;

public class VideoPictureEditActivity extends PopAnimActivity
  implements EditListener, PlayerProgressListener, CompletionListener, PlayerPanelListener, TrimListener
{
  /**
   * Package-private so TrimOnExitConfirm can reach it; staying null until the first focus gain is
   * also what keeps onWindowFocusChanged from adding it twice.
   */
  PictureEditTabFragment pictureEditFragment;
  /**
   * Built from SelectedMediaList; it bounds the clip index in onCreate and is handed to the tab
   * fragment.
   */
  private List<VideoEditData> mediaList;
  /**
   * Entry offsets of the clip on axes 0 and 1, written back by saveEdits; after recreation the
   * saved values replace the re-read ones, so the first entry's offsets are kept.
   */
  private float offsetX;
  private float offsetY;
  ClipEditorApi editRenderer;
  /**
   * Entry volume of the clip, written back by saveEdits.
   */
  private float clipVolume = 0.0F;
  /**
   * Sequence position where the clip starts, used by onTrimChanged to shift clip-relative trim
   * values into sequence time.
   */
  private float clipSequenceIn;
  /**
   * Entry trim range, passed to trimClip by saveEdits.
   */
  private float clipTrimIn;
  private float clipTrimOut;
  /**
   * Entry motion settings taken from the EditInfo copy, written back to both ProjectInfo and the
   * renderer by saveEdits.
   */
  private boolean pictureMotion = false;
  private float pictureStartScale = 1.0F;
  private float pictureStartOffsetX;
  private float pictureStartOffsetY;
  private float pictureEndScale = 1.0F;
  private float pictureEndOffsetX;
  private float pictureEndOffsetY;
  private MovieEditFragment previewFragment;
  /**
   * Package-private so ReplayOnRotate can reach it; created in onCreate together with the preview
   * fragment.
   */
  EditPresenter playbackController;

  /**
   * No extras are needed: the clip comes from VideoEditParam.getPosition and the media from
   * SelectedMediaList.
   */
  public static Intent createIntent(Context context)
  {
    return new Intent(context, VideoPictureEditActivity.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.video_edit_filter_select_activity);
    setNavigationIcon(2130837970);
    setToolbarFlags(1008);
    setLeftIcon(2130837972);
    setTitle(getString(R.string.picture_edit_title));
    int clipIndex = VideoEditParam.getPosition();
    this.clipVolume = VideoEditManager.getClipVolume(clipIndex);
    showNavigationButton();
    showMenuButton();
    setExitConfirmCallback(new TrimOnExitConfirm(this));
    this.offsetX = VideoEditManager.getClipPosOffset(clipIndex, 0);
    this.offsetY = VideoEditManager.getClipPosOffset(clipIndex, 1);
    this.clipSequenceIn = VideoEditManager.getClipSequenceIn(clipIndex);
    this.clipTrimIn = VideoEditManager.getClipTrimIn(clipIndex);
    this.clipTrimOut = VideoEditManager.getClipTrimOut(clipIndex);
    this.editRenderer = ClipEditor.getInstance();
    // Keep a copy of the original values so they can be restored on exit
    EditInfo entryInfo = ProjectInfo.getEditInfo(clipIndex).copy();
    this.pictureMotion = entryInfo.isPictureMotion();
    this.pictureStartScale = entryInfo.getPictureStartScale();
    this.pictureStartOffsetX = entryInfo.getPictureStartOffsetX();
    this.pictureStartOffsetY = entryInfo.getPictureStartOffsetY();
    this.pictureEndScale = entryInfo.getPictureEndScale();
    this.pictureEndOffsetX = entryInfo.getPictureEndOffsetX();
    this.pictureEndOffsetY = entryInfo.getPictureEndOffsetY();
    // offset_x and offset_y are the only snapshot values carried across recreation; the rest are
    // read again from the engine.
    if (savedInstanceState != null)
    {
      this.offsetX = savedInstanceState.getFloat("offset_x");
      this.offsetY = savedInstanceState.getFloat("offset_y");
    }
    this.mediaList = VideoEditData.mediaToVideoEditData(SelectedMediaList.list());
    if (this.mediaList == null)
    {
      finish();
      return;
    }
    // An index outside the media list ends the screen before any preview or fragment is set up.
    if ((clipIndex < 0) || (clipIndex >= this.mediaList.size()))
    {
      finish();
      return;
    }
    // Takes the rotation from the copied EditInfo into the clip's geometry for dragging.
    EditFileHelper.rotateFile(VideoEditManager.getClipFilePath(clipIndex), EditFileHelper.getTempPath(), entryInfo.getRotate());
    this.previewFragment = MovieEditFragment.newInstance();
    // The presenter exists from onCreate on, so onTrimChanged, onCompletion and ReplayOnRotate can
    // use it as soon as they are called.
    this.playbackController = EditPresenterImpl.create(this.previewFragment);
    Bundle args = new Bundle();
    // Start and end index are equal, so the preview covers only this clip, from its sequence-in to
    // its sequence-out.
    args.putInt("play_start_index", clipIndex);
    args.putInt("play_end_index", clipIndex);
    args.putFloat("start_position", VideoEditManager.getClipSequenceIn(clipIndex));
    args.putFloat("end_position", VideoEditManager.getClipSequenceOut(clipIndex));
    this.previewFragment.setArguments(args);
    FragmentUtils.addFragment(getSupportFragmentManager(), this.previewFragment, R.id.preview_container);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    // The first focus gain adds the tab fragment under "CUT_SELECTED_TAG" and turns area
    // dragging on.
    if (hasFocus && (this.pictureEditFragment == null))
    {
      this.pictureEditFragment = PictureEditTabFragment.newInstance((ArrayList)this.mediaList);
      FragmentUtils.addFragmentWithTag(getSupportFragmentManager(), this.pictureEditFragment, R.id.edit_panel_container, "CUT_SELECTED_TAG");
      // The fragment reports trim changes to this activity through previewController, and asks for
      // a replay through rotatePreviewer.
      this.pictureEditFragment.previewController = this;
      this.pictureEditFragment.rotatePreviewer = new ReplayOnRotate(this);
      // Area dragging stays on until onDestroy switches it off.
      VideoAreaParam.setIsAreaDrag(true);
    }
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    setBackListener(new SaveEditsOnBack(this));
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putFloat("offset_x", this.offsetX);
    outState.putFloat("offset_y", this.offsetY);
  }

  @Override
  public final void onImport(int position)
  {
  }

  @Override
  public final void onPlayPaused()
  {
  }

  @Override
  public final void onVideoListChanged(ArrayList<VideoEditData> list, int position)
  {
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // These are shared static settings, so they are reset here so they do not stay set after this
    // screen is gone.
    VideoAreaParam.setIsAreaDrag(false);
    VideoEditParam.setIsAppointPlay(false);
    AreaDragHolder.listener = null;
  }

  /**
   * start and end are relative to the clip, e.g. with clipSequenceIn 4, start 1 and end 3 the play
   * range becomes 4+1=5 to 4+3=7; with seek true it seeks to 5 in mode 1 and plays, otherwise it
   * seeks to 5 in mode 0 without playing. whichDrag is not read.
   */
  @Override
  public final void onTrimChanged(float start, float end, int whichDrag, boolean seek)
  {
    // The appointed-play flag is set even when the guard below skips the update.
    VideoEditParam.setIsAppointPlay(true);
    int clipIndex = VideoEditParam.getPosition();
    if ((this.previewFragment != null) && (this.playbackController != null) && (clipIndex >= 0) && (clipIndex < VideoEditManager.getClipNumbers()))
    {
      float rangeStart = this.clipSequenceIn + start;
      float rangeEnd = this.clipSequenceIn + end;
      this.playbackController.onPlayRangeChanged(clipIndex, clipIndex, rangeStart, rangeEnd);
      if (seek)
      {
        float seekPosition = this.clipSequenceIn + start;
        this.playbackController.onSeek(seekPosition, 1);
        this.playbackController.onPlayRequested();
      }
      else
      {
        this.playbackController.onSeek(rangeStart, 0);
      }
    }
  }

  @Override
  public void onBackPressed()
  {
    saveEdits();
  }

  // Restores the values read in onCreate, then trims back to the original range and finishes
  public final void saveEdits()
  {
    VideoEditManager.setClipPosOffset(VideoEditParam.getPosition(), this.offsetX, this.offsetY);
    VideoEditManager.setClipVolume(VideoEditParam.getPosition(), this.clipVolume);
    if (this.pictureMotion)
      VideoEditManager.setImageMotionMode(VideoEditParam.getPosition(), 3);
    else
      VideoEditManager.setImageMotionMode(VideoEditParam.getPosition(), 4);
    // ProjectInfo gets the same snapshot values, so the stored EditInfo and the renderer agree.
    ProjectInfo.getEditInfo(VideoEditParam.getPosition()).setPictureMotion(this.pictureMotion);
    ProjectInfo.getEditInfo(VideoEditParam.getPosition()).setPictureStartScale(this.pictureStartScale);
    ProjectInfo.getEditInfo(VideoEditParam.getPosition()).setPictureStartOffsetX(this.pictureStartOffsetX);
    ProjectInfo.getEditInfo(VideoEditParam.getPosition()).setPictureStartOffsetY(this.pictureStartOffsetY);
    ProjectInfo.getEditInfo(VideoEditParam.getPosition()).setPictureEndScale(this.pictureEndScale);
    ProjectInfo.getEditInfo(VideoEditParam.getPosition()).setPictureEndOffsetX(this.pictureEndOffsetX);
    ProjectInfo.getEditInfo(VideoEditParam.getPosition()).setPictureEndOffsetY(this.pictureEndOffsetY);
    // The start scale and offsets go in with a last argument of 0, the end values with 1.
    VideoEditManager.setImageMotionParams(VideoEditParam.getPosition(), this.pictureStartScale, this.pictureStartOffsetX, this.pictureStartOffsetY, 0);
    VideoEditManager.setImageMotionParams(VideoEditParam.getPosition(), this.pictureEndScale, this.pictureEndOffsetX, this.pictureEndOffsetY, 1);
    ClipEditorApi editor = this.editRenderer;
    VideoEditParam.getPosition();
    // The screen is not finished here; FinishAfterTrim does it once the trim completes.
    editor.trimClip(this.clipTrimIn, this.clipTrimOut, new FinishAfterTrim(this));
  }

  @Override
  public final void onProgress(float position, ClipPlayer player)
  {
    player.seekTo(position, 1);
  }

  @Override
  public final void onCompletion()
  {
    super.onCompletion();
    if (this.playbackController != null)
    {
      // The lock state is set to true before play is requested again, so the one-clip preview
      // loops.
      this.playbackController.onLockStateChanged(true);
      this.playbackController.onPlayRequested();
    }
  }

  @Override
  public final void onSeekBarDragged(float position)
  {
  }

  @Override
  public final void onSeekBarReleased(float position)
  {
  }

  @Override
  public final void onPlayPositionChanged(float position)
  {
  }

  /**
   * Run when leaving is confirmed: shows the fragment's confirm dialog under "tag_dialog" and
   * trims the clip to the range selected in the fragment, with ConfirmEditListener receiving the
   * result.
   */
  static final class TrimOnExitConfirm
    implements ExitConfirmCallback
  {
    final VideoPictureEditActivity activity;

    TrimOnExitConfirm(VideoPictureEditActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public final void onConfirm()
    {
      PictureEditTabFragment fragment = this.activity.pictureEditFragment;
      fragment.confirmDialog.show(fragment.getFragmentManager(), "tag_dialog");
      ClipEditorApi editor = ClipEditor.getInstance();
      float clipTrimIn = VideoEditManager.getClipTrimIn(VideoEditParam.getPosition());
      float clipTrimOut = VideoEditManager.getClipTrimOut(VideoEditParam.getPosition());
      // Trim to the range selected in the fragment, which keeps it in clip time
      float start = PictureEditTabFragment.trimIn;
      float end = PictureEditTabFragment.trimOut;
      VideoEditParam.getPosition();
      editor.trimClip(start, end, new ConfirmEditListener(fragment));
    }
  }

  /**
   * Set as the tab fragment's rotatePreviewer; preview() only asks the presenter to play, when one
   * exists.
   */
  static final class ReplayOnRotate
    implements RotatePreviewer
  {
    final VideoPictureEditActivity activity;

    ReplayOnRotate(VideoPictureEditActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public final void preview()
    {
      if (this.activity.playbackController != null)
        this.activity.playbackController.onPlayRequested();
    }
  }

  /**
   * Back listener that runs saveEdits, the same path as onBackPressed.
   */
  static final class SaveEditsOnBack
    implements BackListener
  {
    final VideoPictureEditActivity activity;

    SaveEditsOnBack(VideoPictureEditActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public final void onBack()
    {
      this.activity.saveEdits();
    }
  }

  /**
   * Trim callback for saveEdits: finishes the screen once the trim back to the entry range is
   * done.
   */
  static final class FinishAfterTrim
    implements ResultCallback
  {
    final VideoPictureEditActivity activity;

    FinishAfterTrim(VideoPictureEditActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public final void onComplete()
    {
      // After the renderer is destroyed, the clip's rotation is set again from its stored
      // EditInfo.
      VideoEditManager.renderDestroy();
      this.activity.editRenderer.setClipRotation(VideoEditParam.getPosition(), ProjectInfo.getEditInfo(VideoEditParam.getPosition()).getRotate());
      Intent intent = this.activity.getIntent();
      // The result is VideoEditParam's current edit data under "EXTRA_MEDIA_EDIT", sent with
      // RESULT_CANCELED.
      intent.putExtra("EXTRA_MEDIA_EDIT", VideoEditParam.getVideoEditData());
      this.activity.setResult(RESULT_CANCELED, intent);
      this.activity.finish();
    }
  }
}
