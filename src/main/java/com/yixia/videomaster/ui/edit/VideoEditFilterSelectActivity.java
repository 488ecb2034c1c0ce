/*
 * Shows a preview of the current clip above a filter list, and replays that clip from its start
 * whenever a filter is imported. onCreate recovers the media list from the launching intent or the
 * saved state, builds or reuses the preview fragment and wraps it in an EditPresenter. The filter
 * fragment is attached later, on the first window focus gain, and gets this activity as its
 * listener. Back presses go to the filter fragment's restoreFilter. A confirmed exit returns
 * RESULT_CANCELED with an empty VideoEditData and destroys the renderer. Preview playback loops,
 * because onCompletion requests play again.
 */
package com.yixia.videomaster.ui.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.R;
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
import unnamed.PlayerProgressListener;
import unnamed.CompletionListener;
import unnamed.PlayerPanelListener;
import unnamed.ClipPlayer;
import unnamed.ExitConfirmCallback;
import unnamed.BackListener;

public class VideoEditFilterSelectActivity extends PopAnimActivity
  implements EditListener, PlayerProgressListener, CompletionListener, PlayerPanelListener
{
  /**
   * Read from the "media_list" extra on first launch and written back in onSaveInstanceState, so
   * it survives recreation; a null list makes onCreate call finish.
   */
  private ArrayList<VideoEditData> mediaList;
  private MovieEditFragment previewFragment;
  /**
   * Package-private so RestoreFilterOnBack can reach it; null until the first window focus gain.
   */
  FilterSelectFragment filterFragment;
  /**
   * Presenter built around previewFragment; onImport and onCompletion drive the preview only
   * through it.
   */
  private EditPresenter playbackController;
  /**
   * Set in onCreate and cleared on the first focus gain, so the filter fragment is looked up and
   * wired once per instance.
   */
  private boolean awaitingFocusInit = false;

  /**
   * The list goes in under "media_list", the same key onCreate reads back.
   */
  public static Intent createIntent(Context context, ArrayList<VideoEditData> mediaList)
  {
    Intent intent = new Intent(context, VideoEditFilterSelectActivity.class);
    intent.putParcelableArrayListExtra("media_list", mediaList);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.video_edit_filter_select_activity);
    setNavigationIcon(2130837970);
    setToolbarFlags(1008);
    setLeftIcon(2130837972);
    setTitle(getString(R.string.filter_select_title));
    showNavigationButton();
    showMenuButton();
    this.awaitingFocusInit = true;
    setExitConfirmCallback(new CancelOnExitConfirm(this));
    // With no saved state the list comes from the intent; after recreation it comes from the
    // bundle written in onSaveInstanceState.
    if (savedInstanceState == null)
    {
      if ((getIntent() != null) && (getIntent().getParcelableArrayListExtra("media_list") != null))
        this.mediaList = getIntent().getParcelableArrayListExtra("media_list");
    }
    else
    {
      this.mediaList = savedInstanceState.getParcelableArrayList("media_list");
    }
    if (this.mediaList == null)
      finish();
    // After recreation the fragment manager has already restored the preview fragment, so it is
    // reused instead of a second one being added.
    MovieEditFragment restoredPreview = (MovieEditFragment) getSupportFragmentManager().findFragmentById(R.id.preview_container);
    this.previewFragment = (restoredPreview != null) ? restoredPreview : MovieEditFragment.newInstance();
    Bundle args = new Bundle();
    // An index outside the clip count falls back to clip 0, e.g. position 5 with 3 clips, or -1,
    // so getClipSequenceIn/Out always get a valid clip.
    int clipIndex = VideoEditParam.getPosition();
    if ((clipIndex < 0) || (clipIndex >= VideoEditManager.getClipNumbers()))
      clipIndex = 0;
    // Start and end index are equal, so the preview covers only this one clip, from its
    // sequence-in to its sequence-out.
    args.putInt("play_start_index", clipIndex);
    args.putInt("play_end_index", clipIndex);
    args.putFloat("start_position", VideoEditManager.getClipSequenceIn(clipIndex));
    args.putFloat("end_position", VideoEditManager.getClipSequenceOut(clipIndex));
    // A restored fragment keeps the arguments it was first given; only a new fragment gets this
    // range.
    if (restoredPreview == null)
      this.previewFragment.setArguments(args);
    this.playbackController = EditPresenterImpl.create(this.previewFragment);
    if (restoredPreview == null)
      FragmentUtils.addFragment(getSupportFragmentManager(), this.previewFragment, R.id.preview_container);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    // The filter list is added only once, on the first focus gain
    if ((hasFocus) && (this.awaitingFocusInit))
    {
      this.awaitingFocusInit = false;
      // Lookup by container id lets a fragment restored after recreation be reused.
      this.filterFragment = (FilterSelectFragment) getSupportFragmentManager().findFragmentById(R.id.edit_panel_container);
      if (this.filterFragment == null)
      {
        this.filterFragment = FilterSelectFragment.newInstance(this.mediaList);
        FragmentUtils.addFragment(getSupportFragmentManager(), this.filterFragment, R.id.edit_panel_container);
      }
      // The listener is assigned in both branches, so a restored fragment also reports back to
      // this activity.
      this.filterFragment.listener = this;
    }
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    // Each start registers a new RestoreFilterOnBack.
    setBackListener(new RestoreFilterOnBack(this));
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putParcelableArrayList("media_list", this.mediaList);
  }

  /**
   * Seeks the preview to the clamped clip's sequence-in, then asks for play, so every import
   * replays the current clip from its beginning; the position argument is not used.
   */
  @Override
  public final void onImport(int position)
  {
    if (this.playbackController != null)
    {
      int clipIndex = VideoEditParam.getPosition();
      if ((clipIndex < 0) || (clipIndex >= VideoEditManager.getClipNumbers()))
        clipIndex = 0;
      this.playbackController.onSeek(VideoEditManager.getClipSequenceIn(clipIndex), 1);
      this.playbackController.onPlayRequested();
    }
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
  public void onBackPressed()
  {
    this.filterFragment.restoreFilter();
  }

  @Override
  public final void onProgress(float position, ClipPlayer player)
  {
    // Progress updates are forwarded to the player as a seek to that position.
    player.seekTo(position, 1);
  }

  @Override
  public final void onCompletion()
  {
    // Requesting play again after completion makes the single-clip preview loop.
    super.onCompletion();
    if (this.playbackController != null)
      this.playbackController.onPlayRequested();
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
   * Run when leaving is confirmed: returns an empty edit result and tears down rendering before
   * finishing.
   */
  static final class CancelOnExitConfirm
    implements ExitConfirmCallback
  {
    final VideoEditFilterSelectActivity activity;

    CancelOnExitConfirm(VideoEditFilterSelectActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public final void onConfirm()
    {
      new StringBuilder("transition_action:").append(VideoEditParam.getTransitionPosition()).append("filter:").append(VideoEditParam.getFilterPosition());
      Intent intent = this.activity.getIntent();
      // The result is the launching intent carrying a new VideoEditData under "EXTRA_MEDIA_EDIT",
      // sent with RESULT_CANCELED.
      intent.putExtra("EXTRA_MEDIA_EDIT", new VideoEditData());
      this.activity.setResult(RESULT_CANCELED, intent);
      // Clears the appointed-play flag and destroys the renderer before finish, so nothing keeps
      // rendering for the closed screen.
      VideoEditParam.setIsAppointPlay(false);
      VideoEditManager.renderDestroy();
      this.activity.finish();
    }
  }

  /**
   * Back listener that restores the filter through the fragment, the same path as onBackPressed.
   */
  static final class RestoreFilterOnBack
    implements BackListener
  {
    final VideoEditFilterSelectActivity activity;

    RestoreFilterOnBack(VideoEditFilterSelectActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public final void onBack()
    {
      this.activity.filterFragment.restoreFilter();
    }
  }
}
