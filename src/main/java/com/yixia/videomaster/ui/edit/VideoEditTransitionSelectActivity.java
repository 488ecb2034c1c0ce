/*
 * Shows a preview spanning a range of clips above a transition list, and replays the tail of the
 * current clip whenever a transition is imported. onCreate recovers the media list from the intent
 * or the saved state, then either reuses a restored preview fragment or adds a new one covering
 * the clamped start-to-end clip range. On the first window focus gain, the presenter is created,
 * the transition fragment is found by tag or added, and this activity becomes its callback. Back
 * presses call the fragment's revert. A confirmed exit returns RESULT_CANCELED with only the
 * current transition name set and destroys the renderer.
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
import unnamed.TransitionFragment;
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

public class VideoEditTransitionSelectActivity extends PopAnimActivity
  implements EditListener, PlayerProgressListener, CompletionListener, PlayerPanelListener
{
  /**
   * Comes from the "media_list" extra or the saved bundle; a null list makes onCreate call finish.
   */
  private ArrayList<VideoEditData> mediaList;
  private MovieEditFragment previewFragment;
  /**
   * Package-private so ConfirmTransitionOnBack can reach it; null until the first window focus
   * gain.
   */
  TransitionFragment transitionFragment;
  /**
   * Created only on the first focus gain, which is why onImport and onCompletion check it for null
   * first.
   */
  private EditPresenter playbackController;
  /**
   * Set in onCreate and cleared on the first focus gain, so presenter creation and fragment wiring
   * happen once per instance.
   */
  private boolean awaitingFocusInit = false;

  public static Intent createIntent(Context context, ArrayList<VideoEditData> mediaList)
  {
    Intent intent = new Intent(context, VideoEditTransitionSelectActivity.class);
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
    setTitle(getString(R.string.transition_select_title));
    showNavigationButton();
    showMenuButton();
    // On confirmed exit, ReturnTransitionOnExit sends back the current transition name.
    setExitConfirmCallback(new ReturnTransitionOnExit(this));
    this.awaitingFocusInit = true;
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
    // After recreation the restored preview fragment is reused, and the early return skips
    // computing a range and adding a second fragment.
    if (savedInstanceState != null)
      this.previewFragment = (MovieEditFragment) getSupportFragmentManager().findFragmentById(R.id.preview_container);
    if (this.previewFragment != null)
      return;
    this.previewFragment = MovieEditFragment.newInstance();
    Bundle args = new Bundle();
    // The preview runs from clip getPosition to clip getPositionEnd.
    int startIndex = VideoEditParam.getPosition();
    int endIndex = VideoEditParam.getPositionEnd();
    // An invalid start falls back to the first clip and an invalid end to the last, e.g. with 4
    // clips a start of 7 and an end of -1 become 0 and 3, a preview over the whole sequence.
    if ((startIndex < 0) || (startIndex >= VideoEditManager.getClipNumbers()))
      startIndex = 0;
    if ((endIndex < 0) || (endIndex >= VideoEditManager.getClipNumbers()))
      endIndex = VideoEditManager.getClipNumbers() - 1;
    args.putInt("play_start_index", startIndex);
    args.putInt("play_end_index", endIndex);
    // The range starts at the start clip's sequence-in and ends at the end clip's sequence-out.
    args.putFloat("start_position", VideoEditManager.getClipSequenceIn(startIndex));
    args.putFloat("end_position", VideoEditManager.getClipSequenceOut(endIndex));
    this.previewFragment.setArguments(args);
    FragmentUtils.addFragment(getSupportFragmentManager(), this.previewFragment, R.id.preview_container);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    // The transition list is added only once, on the first focus gain
    if ((hasFocus) && (this.awaitingFocusInit))
    {
      this.awaitingFocusInit = false;
      // Created here rather than in onCreate, once previewFragment is set either by reuse or by
      // creation.
      this.playbackController = EditPresenterImpl.create(this.previewFragment);
      // Lookup by tag lets a fragment restored after recreation be reused instead of added twice.
      this.transitionFragment = (TransitionFragment) getSupportFragmentManager().findFragmentByTag("TRAN_SELECTED_TAG");
      if (this.transitionFragment == null)
      {
        this.transitionFragment = TransitionFragment.newInstance(this.mediaList);
        FragmentUtils.addFragmentWithTag(getSupportFragmentManager(), this.transitionFragment, R.id.edit_panel_container, "TRAN_SELECTED_TAG");
      }
      // The callback is assigned in both branches, so a restored fragment also reports to this
      // activity.
      this.transitionFragment.callback = this;
    }
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    setBackListener(new ConfirmTransitionOnBack(this));
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putParcelableArrayList("media_list", this.mediaList);
  }

  @Override
  public final void onImport(int position)
  {
    // An invalid position falls back to clip 0.
    int clipIndex = VideoEditParam.getPosition();
    if ((clipIndex < 0) || (clipIndex >= VideoEditManager.getClipNumbers()))
      clipIndex = 0;
    float previewStart = VideoEditManager.getClipSequenceIn(clipIndex);
    float sequenceOut = VideoEditManager.getClipSequenceOut(clipIndex);
    // Preview at most the last two seconds of the clip
    if (sequenceOut - previewStart > 2.0F)
      previewStart = sequenceOut - 2.0F;
    // Before the first focus gain there is no presenter, and an import only computes the start.
    if (this.playbackController != null)
    {
      this.playbackController.onSeek(previewStart, 0);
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
    this.transitionFragment.revert();
  }

  @Override
  public final void onProgress(float position, ClipPlayer player)
  {
    // Progress updates are forwarded to the player as a seek.
    player.seekTo(position, 1);
  }

  @Override
  public final void onCompletion()
  {
    super.onCompletion();
    // Requesting play again after completion makes the preview loop.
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
   * Run when leaving is confirmed: returns the current transition name with RESULT_CANCELED and
   * tears down rendering.
   */
  static final class ReturnTransitionOnExit
    implements ExitConfirmCallback
  {
    final VideoEditTransitionSelectActivity activity;

    ReturnTransitionOnExit(VideoEditTransitionSelectActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public final void onConfirm()
    {
      Intent intent = this.activity.getIntent();
      // Only the transition field is filled in; the rest of the VideoEditData is left as
      // constructed.
      VideoEditData editData = new VideoEditData();
      editData.transition = VideoEditParam.getTransitionName();
      intent.putExtra("EXTRA_MEDIA_EDIT", editData);
      this.activity.setResult(RESULT_CANCELED, intent);
      // finish does not end this method, so the appointed-play flag is still cleared and the
      // renderer destroyed afterwards.
      this.activity.finish();
      VideoEditParam.setIsAppointPlay(false);
      VideoEditManager.renderDestroy();
    }
  }

  /**
   * Back listener that calls the fragment's revert, the same path as onBackPressed.
   */
  static final class ConfirmTransitionOnBack
    implements BackListener
  {
    final VideoEditTransitionSelectActivity activity;

    ConfirmTransitionOnBack(VideoEditTransitionSelectActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public final void onBack()
    {
      this.activity.transitionFragment.revert();
    }
  }
}
