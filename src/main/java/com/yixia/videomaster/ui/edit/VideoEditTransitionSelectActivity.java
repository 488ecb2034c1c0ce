package com.yixia.videomaster.ui.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.VideoEditData;
import com.yixia.videomaster.data.VideoEditParam;

import java.util.ArrayList;

import unnamed.PopAnimActivity;
import unnamed.TransitionFragment;
import unnamed.EditListener;
import unnamed.MovieEditFragment;
import unnamed.EditPresenter;
import unnamed.EditPresenterImpl;
import unnamed.FragmentUtils;
import unnamed.ProgressListener7;
import unnamed.CompletionListener;
import unnamed.ErrorListener;
import unnamed.ClipPlayer;

/**
 * Preview screen shown with the transition list. Unlike the filter screen, the preview runs from
 * the start clip to the end clip.
 */
public class VideoEditTransitionSelectActivity extends PopAnimActivity
  implements EditListener, ProgressListener7, CompletionListener, ErrorListener
{
  private ArrayList<VideoEditData> mediaList;
  private MovieEditFragment previewFragment;
  TransitionFragment transitionFragment;
  private EditPresenter playbackController;
  /**
   * Cleared on the first focus gain. The transition list and the playback controller are both
   * created only at that point.
   */
  private boolean awaitingFocusInit = false;

  public static Intent createIntent(Context paramContext, ArrayList<VideoEditData> paramArrayList)
  {
    Intent localIntent = new Intent(paramContext, VideoEditTransitionSelectActivity.class);
    localIntent.putParcelableArrayListExtra("media_list", paramArrayList);
    return localIntent;
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(2130968646);
    setNavigationIcon(2130837970);
    setToolbarFlags(1008);
    setLeftIcon(2130837972);
    setTitle(getString(2131165495));
    showNavigationButton();
    showMenuButton();
    setExitConfirmCallback(new VideoEditTransitionSelectActivity$1(this));
    this.awaitingFocusInit = true;
    if (paramBundle == null)
    {
      if ((getIntent() != null) && (getIntent().getParcelableArrayListExtra("media_list") != null))
        this.mediaList = getIntent().getParcelableArrayListExtra("media_list");
    }
    else
    {
      this.mediaList = paramBundle.getParcelableArrayList("media_list");
    }
    if (this.mediaList == null)
      finish();
    if (paramBundle != null)
      this.previewFragment = (MovieEditFragment) getSupportFragmentManager().findFragmentById(2131624117);
    if (this.previewFragment != null)
      return;
    this.previewFragment = MovieEditFragment.newInstance();
    Bundle localBundle = new Bundle();
    int i = VideoEditParam.getPosition();
    int j = VideoEditParam.getPositionEnd();
    // Invalid bounds widen the range. A bad start becomes the first clip and a bad end becomes the
    // last, e.g. with 5 clips an end of -1 becomes 4.
    if ((i < 0) || (i >= VideoEditManager.getClipNumbers()))
      i = 0;
    if ((j < 0) || (j >= VideoEditManager.getClipNumbers()))
      j = VideoEditManager.getClipNumbers() - 1;
    localBundle.putInt("play_start_index", i);
    localBundle.putInt("play_end_index", j);
    localBundle.putFloat("start_position", VideoEditManager.getClipSequenceIn(i));
    localBundle.putFloat("end_position", VideoEditManager.getClipSequenceOut(j));
    this.previewFragment.setArguments(localBundle);
    FragmentUtils.addFragment(getSupportFragmentManager(), this.previewFragment, 2131624117);
  }

  @Override
  public void onWindowFocusChanged(boolean paramBoolean)
  {
    // The transition list is added only once, on the first focus gain
    if ((paramBoolean) && (this.awaitingFocusInit))
    {
      this.awaitingFocusInit = false;
      // The controller stays null until the first focus gain, which is why onItemSelected and
      // onCompletion check it.
      this.playbackController = EditPresenterImpl.create(this.previewFragment);
      this.transitionFragment = (TransitionFragment) getSupportFragmentManager().findFragmentByTag("TRAN_SELECTED_TAG");
      if (this.transitionFragment == null)
      {
        this.transitionFragment = TransitionFragment.newInstance(this.mediaList);
        FragmentUtils.addFragmentWithTag(getSupportFragmentManager(), this.transitionFragment, 2131624103, "TRAN_SELECTED_TAG");
      }
      this.transitionFragment.callback = this;
    }
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    setBackListener(new VideoEditTransitionSelectActivity$2(this));
  }

  @Override
  protected void onSaveInstanceState(Bundle paramBundle)
  {
    super.onSaveInstanceState(paramBundle);
    // Saves the list so that onCreate can restore it without the intent.
    paramBundle.putParcelableArrayList("media_list", this.mediaList);
  }

  @Override
  public final void onImport(int paramInt)
  {
    int i = VideoEditParam.getPosition();
    if ((i < 0) || (i >= VideoEditManager.getClipNumbers()))
      i = 0;
    // With sequence in 10.0 and out 15.0 the preview starts at 13.0. A clip of 2.0 or shorter
    // plays from its sequence start.
    float f1 = VideoEditManager.getClipSequenceIn(i);
    float f2 = VideoEditManager.getClipSequenceOut(i);
    // Preview at most the last two seconds of the clip
    if (f2 - f1 > 2.0F)
      f1 = f2 - 2.0F;
    if (this.playbackController != null)
    {
      this.playbackController.onSeek(f1, 0);
      this.playbackController.onPlayRequested();
    }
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
  public void onBackPressed()
  {
    // The back key goes through the transition list's exit instead of the default finish.
    this.transitionFragment.confirm();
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
    // The preview plays again on each completion once the controller exists.
    if (this.playbackController != null)
      this.playbackController.onPlayRequested();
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
