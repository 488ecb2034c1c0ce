package com.yixia.videomaster.ui.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.VideoEditData;
import com.yixia.videomaster.data.VideoEditParam;

import java.util.ArrayList;

import unnamed.PopAnimActivity;
import unnamed.FilterSelectFragment;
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
 * Preview screen shown with the filter list. The start and end index are the same clip, so the
 * preview covers only the clip at VideoEditParam.getPosition().
 */
public class VideoEditFilterSelectActivity extends PopAnimActivity
  implements EditListener, ProgressListener7, CompletionListener, ErrorListener
{
  private ArrayList<VideoEditData> mediaList;
  private MovieEditFragment previewFragment;
  FilterSelectFragment filterFragment;
  private EditPresenter playbackController;
  /**
   * Set in onCreate and cleared on the first focus gain, so the filter list is added at most once
   * for each activity instance.
   */
  private boolean awaitingFocusInit = false;

  public static Intent createIntent(Context paramContext, ArrayList<VideoEditData> paramArrayList)
  {
    Intent localIntent = new Intent(paramContext, VideoEditFilterSelectActivity.class);
    // onCreate reads the list back under the same "media_list" key.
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
    setTitle(getString(2131165484));
    showNavigationButton();
    showMenuButton();
    this.awaitingFocusInit = true;
    setExitConfirmCallback(new VideoEditFilterSelectActivity$1(this));
    // Saved state takes precedence over the launching intent, so a recreated activity uses the
    // list saved in onSaveInstanceState.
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
    MovieEditFragment restoredPreview = (MovieEditFragment) getSupportFragmentManager().findFragmentById(2131624117);
    this.previewFragment = (restoredPreview != null) ? restoredPreview : MovieEditFragment.newInstance();
    Bundle localBundle = new Bundle();
    // An out-of-range position falls back to clip 0. The preview then plays from that clip's
    // sequence in point to its sequence out point.
    int i = VideoEditParam.getPosition();
    if ((i < 0) || (i >= VideoEditManager.getClipNumbers()))
      i = 0;
    localBundle.putInt("play_start_index", i);
    localBundle.putInt("play_end_index", i);
    localBundle.putFloat("start_position", VideoEditManager.getClipSequenceIn(i));
    localBundle.putFloat("end_position", VideoEditManager.getClipSequenceOut(i));
    if (restoredPreview == null)
      this.previewFragment.setArguments(localBundle);
    // The controller exists from onCreate onward, before the filter list is added and can report a
    // selection.
    this.playbackController = EditPresenterImpl.create(this.previewFragment);
    if (restoredPreview == null)
      FragmentUtils.addFragment(getSupportFragmentManager(), this.previewFragment, 2131624117);
  }

  @Override
  public void onWindowFocusChanged(boolean paramBoolean)
  {
    // The filter list is added only once, on the first focus gain
    if ((paramBoolean) && (this.awaitingFocusInit))
    {
      this.awaitingFocusInit = false;
      this.filterFragment = (FilterSelectFragment) getSupportFragmentManager().findFragmentById(2131624103);
      if (this.filterFragment == null)
      {
        this.filterFragment = FilterSelectFragment.newInstance(this.mediaList);
        FragmentUtils.addFragment(getSupportFragmentManager(), this.filterFragment, 2131624103);
      }
      this.filterFragment.listener = this;
    }
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    setBackListener(new VideoEditFilterSelectActivity$2(this));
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
    // Any selection restarts the current clip from its sequence start. The selected index itself
    // is not used.
    if (this.playbackController != null)
    {
      int i = VideoEditParam.getPosition();
      if ((i < 0) || (i >= VideoEditManager.getClipNumbers()))
        i = 0;
      this.playbackController.onSeek(VideoEditManager.getClipSequenceIn(i), 1);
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
    // The back key goes through the filter list's exit instead of the default finish.
    this.filterFragment.restoreFilter();
  }

  @Override
  public final void onProgress(float paramFloat, ClipPlayer paramClipPlayer)
  {
    paramClipPlayer.seekTo(paramFloat, 1);
  }

  @Override
  public final void onCompletion()
  {
    // The preview plays again on each completion.
    super.onCompletion();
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
